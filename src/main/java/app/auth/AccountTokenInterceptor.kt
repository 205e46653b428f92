/*
 * Adds an Authorization header to Retrofit calls whose interface method carries the AccountId
 * annotation. intercept reads the account id from the form body or, failing that, from the query
 * string. It then looks for a stored token under a key built from that id, first in TokenCache and
 * then in PaperDb. A still-valid token is attached directly, and an expired but refreshable one is
 * exchanged through TokenApi before being attached. When there is no id, no token, or no usable
 * refreshed token, the request goes on without an added header.
 */
package app.auth

import app.auth.token.AccessToken
import app.common.AppContext
import app.http.annotation.AccountId
import app.log.Logger
import app.settings.PaperDb
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation

class AccountTokenInterceptor : Interceptor {

  /**
   * When tokenType is null the header falls back to the "Bearer" scheme, so a token "abc" with no
   * type gives "Bearer abc". The same value is sent to the refresh endpoint.
   */
  fun formatAuthorization(accountToken: AccessToken): String {
    val tokenType = accountToken.tokenType ?: "Bearer"
    return tokenType + " " + accountToken.accessToken
  }

  fun withAuthorization(request: Request, accountToken: AccessToken): Request {
    // Removing the header first means the request ends up with exactly one Authorization value,
    // even if the caller already set one.
    return request.newBuilder().removeHeader("Authorization")
        .addHeader("Authorization", formatAuthorization(accountToken))
        .build()
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    var request = chain.request()
    val invocation = request.tag(Invocation::class.java)
    val method = invocation?.method()
    // A request with no Invocation tag, or whose method lacks the annotation, is passed on
    // untouched.
    val accountId: AccountId? = method?.annotations?.firstOrNull { it is AccountId }?.run {
      this as AccountId
    } ?: return chain.proceed(request)

    // 优先从请求参数中获取
    val body = request.body
    var accountIdValue: String? = null
    if (body is FormBody) {
      for (i in 0 until body.size) {
        // The first form field whose name equals the annotation's key wins, and a value found here
        // stops the query-string search.
        if (body.name(i) == accountId!!.accountIdKey) {
          accountIdValue = body.value(i)
          break
        }
      }
    }

    // 再从url参数中获取
    if (accountIdValue == null) {
      // The first value of the matching query parameter is used only when it is non-empty;
      // otherwise the loop keeps looking.
      for (name in request.url.queryParameterNames) {
        if ((name.isNotEmpty() && name == accountId!!.accountIdKey)) {
          val values = request.url.queryParameterValues(name)
          if (values.isNotEmpty() && !values[0].isNullOrEmpty()) {
            accountIdValue = values[0]
            break
          }
        }
      }
    }

    var accountToken: AccessToken? = null
    if (!accountIdValue.isNullOrEmpty()) {
      val key = "common_access_token_" + accountIdValue
      // Reads and writes of the shared map are locked on TokenCache, as that object requires.
      accountToken = synchronized(TokenCache) { TokenCache.tokens[key] }
      if (accountToken == null) {
        // On a memory miss the token is read from disk and copied into memory, so later requests
        // for the same account skip the disk read.
        accountToken = PaperDb.get<AccessToken>(key)
        if (accountToken != null) {
          synchronized(TokenCache) {
            TokenCache.tokens[key] = accountToken
          }
        }
      }
    }

    if (AppContext.DEBUG) {
      Logger.d("AccountTokenInterceptor", "accountId=" + accountIdValue
          + ", accountToken=" + accountToken)
    }

    // Without both an account id and a stored token, there is nothing to attach.
    if (accountIdValue.isNullOrEmpty() || accountToken == null) {
      return chain.proceed(request)
    }

    // access token离过期尚有一段时间,则可继续使用
    if (accountToken.isValid()) {
      request = withAuthorization(request, accountToken)
      if (AppContext.DEBUG) {
        Logger.d("AccountTokenInterceptor", "token is valid, newRequest="
            + request)
      }
      return chain.proceed(request)
    }

    // 不可刷新, 直接请求, 大概率无权限
    if (!accountToken.canRefresh()) {
      return chain.proceed(request)
    }

    // Both a thrown error and a null response body leave refreshedToken null, so this request then
    // proceeds without a new header.
    var refreshedToken: AccessToken? = null
    try {
      // 刷新token
      refreshedToken = TokenApi.get().refreshToken(formatAuthorization(accountToken)).execute().body()
    } catch (ignored: Throwable) {
    }

    // 刷新token成功，则使用新token，否则丢弃
    if (refreshedToken != null && refreshedToken.isValid()) {
      // A refreshed token is saved to memory and disk only while it can still be refreshed;
      // otherwise it is used for this request alone.
      if (!accountIdValue.isNullOrEmpty() && refreshedToken.canRefresh()) {
        val key = "common_access_token_" + accountIdValue
        synchronized(TokenCache) {
          TokenCache.tokens[key] = refreshedToken!!
        }
        PaperDb.put(key, refreshedToken)
      }
      request = withAuthorization(request, refreshedToken)
      if (AppContext.DEBUG) {
        Logger.d("AccountTokenInterceptor", "refreshed token is valid, newRequest=" + request)
      }
    }

    // When the refresh did not yield a valid token, the request goes out without an added
    // Authorization header.
    return chain.proceed(request)
  }
}
