/*
 * Maps a Retrofit result onto onSuccess or onError, giving transport failures, HTTP failures, a
 * missing body and each server code a message and an error code.
 */
package com.sollevio.gowithme.driver.base

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Turns every result into exactly one onSuccess or onError.
 */
abstract class RealCallback<T> : Callback<BaseResponse<T>> {

    /**
     * Negative, so they differ from HTTP statuses and from the server codes handled below.
     */
    private  val DEFAULT = -1
    private val OUTTIME = -2

    abstract fun onError(error: String, errorCode:Int)

    abstract fun onSuccess(t: T?,empty:Boolean)

    /**
     * 请求网络失败
     */
    override fun onFailure(call: Call<BaseResponse<T>>?, t: Throwable) {
        // Any Throwable that Retrofit reports here is mapped to OUTTIME, not only timeouts.
        onError("网络错误,请检查网络",OUTTIME)
    }

    /**
     * 请求网络成功
     */
    override fun onResponse(call: Call<BaseResponse<T>>?, response: Response<BaseResponse<T>>?) {
        // A null response yields the message 请求失败:null with DEFAULT; an HTTP 404 yields 请求失败:404
        // with code 404.
        if (response == null || !response.isSuccessful) {
            //请求失败回调
            onError("请求失败:" + response?.code(),response?.code() ?: DEFAULT)
            return
        }

        val body = response.body()
        if (body == null) {
            onError("数据加载失败",DEFAULT)
            return
        }

        when(body.code){
            // data may be null even on success; the empty flag lets callers tell that case apart
            // from an error.
            0 ->{
                //请求成功回调
                onSuccess(body.data,body.data==null)
            }

            //错误信息的显示
            998->{
                onError("您的账号登录信息已过期，请重新登录。",body.code)
            }

            999->{
                onError("您的账号在其他设备登录，如有疑问，请联系客服。",body.code)
            }

            400->{
                onError("请求格式不符合接口规范",body.code)
            }

            401->{
                onError("参数签名校验失败",body.code)
            }

            else->{
                // An unknown code with a null msg is reported with the code.
                onError(body.msg ?: "请求失败:" + body.code, body.code)
            }
        }

    }
}
