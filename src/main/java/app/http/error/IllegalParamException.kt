/*
 * Error carrying the fixed code 1001 and a caller-supplied message.
 */
package app.http.error

class IllegalParamException(msg: String?) : BaseHttpException(1001, msg)
