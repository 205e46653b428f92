package app.http.annotation

/**
 * 标注需要账号 ID 的函数,accountIdKey 为账号 ID 对应的键名
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class AccountId(val accountIdKey: String = "accountId")
