/*
 * Declares the driver app's HTTP endpoints for Retrofit. Each relative path constant in the
 * companion is bound to a method by a GET or POST annotation. Calling a method returns an
 * unstarted Call, and Gson decodes the response into a BaseResponse wrapping that endpoint's
 * payload type. Objects passed as @Body are serialized to JSON, @Query values are appended to the
 * URL, and @Path values replace the matching brace placeholder. RetrofitManager turns the
 * interface into a working client by supplying the base URL, common headers and token capture.
 */
package network

import com.sollevio.gowithme.driver.base.BaseResponse
import com.sollevio.gowithme.driver.bean.EmptyBean
import com.sollevio.gowithme.driver.bean.request.BindAliPayRequesBean
import com.sollevio.gowithme.driver.bean.request.CancleOrderBean
import com.sollevio.gowithme.driver.bean.request.LoginRequestBean
import com.sollevio.gowithme.driver.bean.request.OrderStatusBean
import com.sollevio.gowithme.driver.bean.request.SendDriverLocationRequestBean
import com.sollevio.gowithme.driver.bean.request.SubmitBillBean
import com.sollevio.gowithme.driver.bean.request.UpdateOrderStatusBean
import com.sollevio.gowithme.driver.bean.request.WithDrawBean
import com.sollevio.gowithme.driver.bean.request.WorkOrDownBean
import com.sollevio.gowithme.driver.bean.response.DriverInfoBean
import com.sollevio.gowithme.driver.bean.response.HomeConfigBean
import com.sollevio.gowithme.driver.bean.response.NowBillBean
import com.sollevio.gowithme.driver.bean.response.OrderHistoryBean
import com.sollevio.gowithme.driver.bean.response.RealBean
import com.sollevio.gowithme.driver.bean.response.TransactionsBean
import com.sollevio.gowithme.driver.bean.response.WithDrawDetailBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Stops Kotlin from emitting wildcard types such as List<? extends ...> in the JVM signatures.
 * Retrofit reads the generic parameter and return types by reflection and needs the exact types to
 * pick converters.
 */
@JvmSuppressWildcards
interface ApiService {

    companion object {
        const val URL_GET_DRIVER_INFO = "v1/drv/getDriver"
        const val URL_FETCH_NEW_ORDER = "v1/drv/dispatch/new_order"

        /**
         * 获取首页数据
         */
        const val URL_GET_HOME_PAGE_INFO = "v1/drv/homepage"

        /**
         * 获取首页配置
         */
        const val URL_GET_HOME_CONFIG = "v1/drv/homeConfig"

        /**
         * 获取进行中订单的详情
         */
        const val URL_GET_SERVING_ORDER_DETAIL = "v1/drv/orders/servingOrderDetail"

        /**
         * 发送验证码
         */
        const val URL_SEND_SMS_CODE = "v1/drv/login/send_sms_code"

        /**
         * 上传位置
         */
        const val URL_UPLOAD_LOCATION = "v1/drv/location"

        /**
         * 通过验证码登录
         */
        const val URL_LOGIN_BY_SMS = "v1/drv/login/by_sms_code"

        /**
         * 通过密码登录
         */
        const val URL_LOGIN_BY_PSW = "v1/drv/login/by_password"

        /**
         * 设置密码
         */
        const val URL_SET_PASSWORD = "v1/drv/login/set_password"

        /**
         * 退出体登录
         */
        const val URL_LOGOUT = "v1/drv/login/out"

        /**
         * 被迫退出
         */
        const val URL_LOGIN_DIE = "v1/drv/login/die"

        /**
         * 申请提现
         */
        const val URL_APPLY_WITH_DRAW =  "v1/drv/withdraw/apply"


        /**
         * 获取提现记录
         */
        const val URL_GET_WITH_DRAW_PAGE = "v1/drv/withdraw/page"

        /**
         * 获取提现记录详情
         */
        const val URL_GET_WITH_DRAW_DETAIL = "v1/drv/withdraw/details/{withdrawNo}"

        /**
         * 记录上下班状态
         */
        const val URL_RECORD_WORKING_AND_DOWN = "v1/drv/car_report"

        /**
         * 获取账户实名信息
         */
        const val URL_GET_ACCOUNT_VERIFICATION_INFO = "v1/drv/accounts/real"

        /**
         * 获取历史订单列表
         */
        const val URL_GET_ORDERS = "v1/drv/orders"

        /**
         * 查询当前订单的费用信息
         */
        const val URL_GET_ORDER_FEE = "v1/drv/orders/orderFee/{orderNo}"

        /**
         * 提交费用信息
         */
        const val URL_SUBMIT_BILL = "v1/drv/orders/submitOtherFee"

        /**
         * 绑定支付宝账户
         */
        const val URL_BIND_ALIPAY = "v1/drv/accounts/alipay/binding"

        /**
         * 更新订单状态
         */
        const val URL_UPDATE_ORDER_STATUS = "v1/drv/orders/updateOrderStatus"

        /**
         * 取消订单
         */
        const val URL_CANCEL_ORDER = "v1/drv/orders/cancelOrder"

        /**
         * 获取交易流水记录
         */
        const val URL_GET_TRANSACTION = "v1/drv/accounts/transactions"
    }


    /**
     * Posts with no body, so the only request data is the common headers that RetrofitManager adds
     * to every call.
     */
    @POST(URL_FETCH_NEW_ORDER)
    fun fetchNewOrder(): Call<BaseResponse<OrderStatusBean>>


    @GET(URL_GET_DRIVER_INFO)
    fun getDriver(): Call<BaseResponse<DriverInfoBean>>


    /**
     * Decodes into the same DriverInfoBean payload as getDriver, so both endpoints must return a
     * JSON shape that type can read.
     */
    @GET(URL_GET_HOME_PAGE_INFO)
    fun getHomepage(): Call<BaseResponse<DriverInfoBean>>


    /**
     * cityCode is sent as ?cityCode=value and URL-encoded by Retrofit.
     */
    @GET(URL_GET_HOME_CONFIG)
    fun getHomeConfig(@Query("cityCode") cityCode: String): Call<BaseResponse<HomeConfigBean>>


    @GET(URL_GET_SERVING_ORDER_DETAIL)
    fun getServingOrderDetail(): Call<BaseResponse<OrderStatusBean>>

    /**
     * 登陆相关接口
     */
    @GET(URL_SEND_SMS_CODE)
    fun sendSmsCode(@Query("phone") phone: String): Call<BaseResponse<String>>

    /**
     * Sends the whole list as one JSON array, so several location points go up in a single
     * request; an empty list is sent as [].
     */
    @POST(URL_UPLOAD_LOCATION)
     fun uploadLocation(@Body uploadLocationBean: List<SendDriverLocationRequestBean>): Call<BaseResponse<EmptyBean>>

    @POST(URL_LOGIN_BY_SMS)
    fun loginBySmsCode(@Body sendLoginBean: LoginRequestBean): Call<BaseResponse<EmptyBean>>

    /**
     * Gson serializes the map as a flat JSON object whose keys and values are the map's string
     * entries.
     */
    @POST(URL_LOGIN_BY_PSW)
    fun loginByPassword(@Body sendLoginBean: HashMap<String,String>): Call<BaseResponse<EmptyBean>>

    /**
     * The password travels as a query parameter of the POST URL, not in a request body.
     */
    @POST(URL_SET_PASSWORD)
    fun setPassword(@Query("password") pas: String): Call<BaseResponse<String>>

    /**
     * Neither this call nor handleLoginDie sends a body or fields. The declared form content type
     * is the only request-specific detail; everything else comes from the shared interceptors.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST(URL_LOGOUT)
    fun logout(): Call<BaseResponse<EmptyBean>>

    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST(URL_LOGIN_DIE)
    fun  handleLoginDie(): Call<BaseResponse<EmptyBean>>

    /**
     * 提现相关
     */
    @POST(URL_APPLY_WITH_DRAW)
    fun applyWithdraw(@Body withDrawPar:WithDrawBean):Call<BaseResponse<String>>

    /**
     * pageNum is appended as a query parameter to choose which page of withdrawal records is
     * returned.
     */
    @GET(URL_GET_WITH_DRAW_PAGE)
    fun getWithdrawPage(@Query("pageNum") pageNum: Int):Call<BaseResponse<OrderHistoryBean>>

    /**
     * id replaces the {withdrawNo} placeholder, URL-encoded, so the record number becomes part of
     * the path.
     */
    @GET(URL_GET_WITH_DRAW_DETAIL)
    fun getWithdrawDetail(@Path("withdrawNo") id: String):Call<BaseResponse<WithDrawDetailBean>>

    /**
     * 上下班
     */
    @POST(URL_RECORD_WORKING_AND_DOWN)
    fun reportCar(@Body workPar:WorkOrDownBean):Call<BaseResponse<EmptyBean>>


    /**
     * 获取账户验证信息
     */
    @GET(URL_GET_ACCOUNT_VERIFICATION_INFO)
    fun getAccountVerification():Call<BaseResponse<RealBean>>

    /**
     * 获取历史订单列表
     */
    @GET(URL_GET_ORDERS)
    fun getOrders(@Query("pageNum")pageNum:Int):Call<BaseResponse<OrderHistoryBean>>

    /**
     * orderNo is substituted into the {orderNo} placeholder of the path.
     */
    @GET(URL_GET_ORDER_FEE)
    fun getOrderFee(@Path("orderNo")orderNo:String): Call<BaseResponse<NowBillBean>>

    /**
     * The payload is a Boolean inside BaseResponse rather than an empty bean, so callers get a
     * true/false value in addition to the wrapper.
     */
    @POST(URL_SUBMIT_BILL)
    fun submitOtherFee(@Body billReq:SubmitBillBean):Call<BaseResponse<Boolean>>

    @POST(URL_BIND_ALIPAY)
    fun bindAlipay(@Body bindAliPayRequesBean: BindAliPayRequesBean):Call<BaseResponse<Boolean>>

    @POST(URL_UPDATE_ORDER_STATUS)
    fun updateOrderStatus(@Body updateOrderStatusBean: UpdateOrderStatusBean):Call<BaseResponse<String>>

    @POST(URL_CANCEL_ORDER)
    fun cancelOrder(@Body cancleOrderBean: CancleOrderBean):Call<BaseResponse<Boolean>>

    /**
     * Paged like getOrders and getWithdrawPage: only pageNum is sent.
     */
    @GET(URL_GET_TRANSACTION)
    fun getTransactions(@Query("pageNum")pageNum: Int):Call<BaseResponse<TransactionsBean>>

}
