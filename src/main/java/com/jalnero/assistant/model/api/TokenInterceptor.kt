/*
 * Rewrites each outgoing request so it carries a JSON Content-Type header. When UserInfoStore
 * holds a token, it also adds a token header. It then sends the request down the chain and returns
 * the response.
 */
package com.jalnero.assistant.model.api

import com.jalnero.assistant.model.store.UserInfoStore
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBody = chain.request()
        // The token header is added only when the stored user info has a non-null token. OkHttp's
        // header() replaces any existing value with the same name.
        if (UserInfoStore.userInfo?.token != null) {
            val request = requestBody.newBuilder()
                .header("token", "${UserInfoStore.userInfo?.token}")
                .header("Content-Type", "application/json")
                .build()
            val response = chain.proceed(request)
            response.peekBody(1024 * 1024)
            return response
        }
        val request = requestBody.newBuilder()
            .header("Content-Type", "application/json")
            .build()

        val response = chain.proceed(request)
        response.peekBody(1024 * 1024)
        return response
    }
}
