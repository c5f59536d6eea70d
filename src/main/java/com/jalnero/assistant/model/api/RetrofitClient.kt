/*
 * Builds one shared Retrofit ApiService whose OkHttp client keeps cookies in SharedPreferences and
 * sends each request through TokenInterceptor. The first access to apiService lazily creates
 * retrofit, which creates okHttpClient, which in turn configures the logging interceptor.
 * clearCookie and hasCookie work on the same cookie store that the client uses.
 */
package com.jalnero.assistant.model.api

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalnero.assistant.App
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {


    /**
     * Created eagerly when the object initialises, so App.instance must already be set before
     * RetrofitClient is first touched.
     */
    private val cookiePersistor = SharedPrefsCookiePersistor(App.instance)
    private val cookieJar: PersistentCookieJar = PersistentCookieJar(SetCookieCache(), cookiePersistor)

    private val retrofit by lazy {
        // The base URL comes from the backend.url system property when it is set, and from the
        // fixed default otherwise; Retrofit rejects a base URL that does not end with a slash.
        Retrofit.Builder()
            .baseUrl(System.getProperty("backend.url") ?: "https://backend.example/employee/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())  // 使用 GsonConverterFactory
            .build()
    }

    private val loggingInterceptor: HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor()
    }

    private val okHttpClient: OkHttpClient by lazy {
        buildOkhttpClient()
    }

    val apiService: ApiService by lazy {
        retrofit.create(ApiService::class.java)
    }

    private fun buildOkhttpClient() = loggingInterceptor.run {
        // Level NONE makes the logging interceptor pass traffic through without writing anything.
        level = HttpLoggingInterceptor.Level.NONE
        // Application interceptors run in the order they are added, so logging sees each request
        // before TokenInterceptor adds its headers.
        OkHttpClient.Builder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .cookieJar(cookieJar)
            .addInterceptor(this)
            .addInterceptor(TokenInterceptor())
            .build()
    }

    fun clearCookie(){
        cookieJar.clear()
    }

    fun hasCookie():Boolean{
        // Checks the SharedPreferences-backed store directly and returns true when at least one
        // cookie is saved there.
        return cookiePersistor.loadAll().isNotEmpty()
    }

    class TrustAllHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            return true
        }
    }
}
