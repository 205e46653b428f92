/*
 * Error with code 1000, thrown when the server reports that same code.
 */
package app.http.error

class TimeMismatchException : BaseHttpException(1000, "time not match")
