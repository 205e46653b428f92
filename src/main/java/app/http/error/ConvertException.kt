/*
 * Error with code 1002, raised when a response body cannot be converted.
 */
package app.http.error

class ConvertException(msg: String?) : BaseHttpException(1002, msg)
