package com.jalnero.assistant.model.api

/**
 * Envelope of every typed response: code 0 is success, message is the server's text.
 */
data class ApiResult<T>(
    val code: Int = 0,
    val message: String? = null,
    val data: T? = null
) {
    /**
     * The payload of a successful response; any other code throws ApiException with the server's
     * message, which the view model's error branch receives. A member, so the repositories call it
     * without an import.
     */
    @Suppress("UNCHECKED_CAST")
    fun apiData(): T {
        if (code == 0) {
            // The cast is unchecked, so with code 0 a null data comes back as null even when T is
            // non-null.
            return data as T
        }
        // message may be null, and then the exception carries no text.
        throw ApiException(code, message)
    }
}

/**
 * Thrown by apiData() when the server answers with a code other than 0.
 */
class ApiException(val code: Int, message: String?) : RuntimeException(message)
