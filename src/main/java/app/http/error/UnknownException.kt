/*
 * Error carrying the fixed code 9999 and a caller-supplied message.
 */
package app.http.error

class UnknownException(msg: String?) : BaseHttpException(9999, msg)
