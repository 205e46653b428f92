package app.http.error

/**
 * Groups failures for handling; the comments give each kind's scope.
 */
enum class ExceptionType {
    EX_INTERNAL_TYPE, // 内部异常
    EX_STD_HTTP_TYPE, // 标准网络异常,例如404/403等错误码
    EX_UNKNOWN_TYPE,  // 未知异常
}
