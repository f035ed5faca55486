/*
 * Builds and caches one Retrofit ApiService per manager. getService creates it on first use
 * through buildRetrofit, which adds header injection, logging, token capture and Stetho inspection
 * to an HTTPS client from createHttpClient. Every request gets device, session and authorization
 * headers read from UserSession. Any response that carries an authorization header has its token
 * saved to SharedPrefs.
 */
package network

import android.util.Log
import com.facebook.stetho.okhttp3.StethoInterceptor
import utils.SharedPrefs
import device.UserSession
import java.io.IOException
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import java.security.cert.X509Certificate
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManager {

    private var service: ApiService? = null

    private fun buildRetrofit(): Retrofit {
        // 打印请求日志
        val logging = HttpLoggingInterceptor {
            log(it)
        }
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // Application interceptors run in the order they are added: headers first, then logging,
        // then token capture. As a result, the logger sees the added headers and the token
        // interceptor sees the final response. Stetho is a network interceptor, so it runs below
        // all of them on each network attempt.
        val okHttpClientBuilder = createHttpClient().newBuilder()
        val okHttpClient = okHttpClientBuilder.addInterceptor { chain -> addHeaders(chain) }
                .addNetworkInterceptor(StethoInterceptor())//Stetho拦截器
                .addInterceptor(logging)
                .addInterceptor(TokenInterceptor())
                .retryOnConnectionFailure(true)//连接失败后是否重新连接
                .build()
        val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("api.baseUrl", "https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build()

        return retrofit
    }

    private fun log(msg: String) {
        Log.e("retrofit---------->", msg)
    }

    private fun addHeaders(chain: Interceptor.Chain): Response {
        // Resets the held session instance on every request before the header values are read
        // through getInstance. Each !! throws if getInstance returns null, which fails the
        // request.
        UserSession.currentInstance = null

        val request = chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("appVersion", UserSession.getInstance()!!.versionCode)
                .addHeader("deviceId", UserSession.getInstance()!!.getAndroidId())
                .addHeader("phoneType", "A")
                .addHeader("phoneBrand", UserSession.getInstance()!!.brand)
                .addHeader("phoneModel", UserSession.getInstance()!!.model)
                .addHeader("sign", UserSession.getInstance()!!.sign)
                .addHeader("timestamp", UserSession.getInstance()!!.timestamp)
                .addHeader("Authorization", UserSession.getInstance()!!.token)
                .addHeader("uid",UserSession.getInstance()!!.driverId)
                .build()
        return chain.proceed(request)
    }

    /**
     * Synchronized so that concurrent first calls cannot build two Retrofit instances. The cache
     * lives in this manager object, so separate managers each build their own.
     */
    @Synchronized
    fun getService(): ApiService {
        if (service == null) {
            service = buildRetrofit().create(ApiService::class.java)
        }
        return service!!
    }


    /**
     * 创建一个ssl的okhttpclient
     */
    fun createHttpClient(): OkHttpClient {
        try {
            // Certificate checks are delegated to the platform's default trust store through
            // SystemTrustManager, and hostname checks to the default HTTPS verifier. Any setup
            // exception is rethrown as an unchecked RuntimeException.
            val sslContext = SSLContext.getInstance("SSL")
            val trustManagers = arrayOf<TrustManager>(SystemTrustManager())
            sslContext.init(null, trustManagers, SecureRandom())
            val sslSocketFactory = sslContext.socketFactory

            val builder = OkHttpClient.Builder()
            builder.sslSocketFactory(sslSocketFactory)
            builder.hostnameVerifier { s, sslSession -> verifyHostname(s, sslSession) }
            return builder.build()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }


    private class TokenInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originResponse = chain.proceed(chain.request())
            // OkHttp header lookup ignores case, so a header named Authorization also matches. The
            // token is stored and the response is returned unchanged.
            if (originResponse.header("authorization") != null) {
                val headerToken = originResponse.header("authorization")
                SharedPrefs.put("token",headerToken!!)
            }
            return originResponse
        }
    }


    /**
     * 使用系统默认的证书校验
     */
    private class SystemTrustManager : X509TrustManager {
        /**
         * Initializing the factory with a null KeyStore loads the platform's default trusted
         * certificates. first() throws if the factory offers no X509TrustManager.
         */
        private val delegate: X509TrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }
                .trustManagers.filterIsInstance<X509TrustManager>().first()

        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            delegate.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            delegate.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> = delegate.acceptedIssuers
    }

    private fun verifyHostname(hostname: String, session: SSLSession) =
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)


}
