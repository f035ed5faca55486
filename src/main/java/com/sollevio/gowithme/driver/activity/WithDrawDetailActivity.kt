/*
 * Shows the details of one withdrawal. The number from the intent is sent to the service, and the
 * asynchronous reply fills in the amount, times, account, remark and a status block.
 * preworkAfterInit chooses which of two close controls is visible and then starts the load, while
 * init only sets up the header. Amounts arrive in hundredths and go through formatMoney, and
 * epoch-millisecond timestamps go through formatTime. The status decides the colours, the result
 * icon and the arrival time. Only SUCCESS and ERROR replace the estimated arrival time with the
 * reported one.
 */
package com.sollevio.gowithme.driver.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseActivity
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.response.WithDrawDetailBean
import network.RetrofitManager
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

class WithDrawDetailActivity : BaseActivity(){

    override fun getLayoutResId(): Int {
      return R.layout.act_withdraw_detail
    }

    /**
     * Requests the detail for the given number. The success handler writes every field on the
     * screen, and the error handler changes nothing.
     */
    private fun loadDetail(withdrawNo:String) {
        RetrofitManager().getService()?.getWithdrawDetail(withdrawNo)
            ?.enqueue(object: RealCallback<WithDrawDetailBean>(){
                override fun onError(error: String, code: Int) {
                }

                override fun onSuccess(bean: WithDrawDetailBean?, empty: Boolean) {
                    // funds is in hundredths, so 12345 becomes 123.45 and is shown as "123.45".
                    // This assertion and the ones below throw if the bean or that field is null.
                    findViewById<TextView>(R.id.tv_money).text=formatMoney(bean?.funds!!/100.0)
                    findViewById<TextView>(R.id.tv_applytime).text=formatTime(bean?.applyTime!!)
                    findViewById<TextView>(R.id.tv_withdrawtime).text=formatTime(bean?.withdrawTime!!)
                    // estimated arrival: two hours after the withdrawal
                    findViewById<TextView>(R.id.tv_arrivetime).text=formatTime(+bean?.withdrawTime!! +2*3600*1000)
                    // This copies the already formatted amount from tv_money, so tv_money has to be
                    // set first.
                    findViewById<TextView>(R.id.tv_withdraw_money).text=findViewById<TextView>(R.id.tv_money).text.toString()
                    // This reuses the formatted apply time, so tv_applytime has to be set first.
                    findViewById<TextView>(R.id.tv_time).text=findViewById<TextView>(R.id.tv_applytime).text.toString()
                    findViewById<TextView>(R.id.tv_count).text=bean?.withdrawAccount
                    findViewById<TextView>(R.id.tv_remark).text=bean?.remark
                    // The when both returns the status text and, inside its branches, sets
                    // colours, icon, result label and arrival time. Any status other than SUCCESS
                    // or ERROR goes to the pending branch, which keeps the layout's background and
                    // icon and the two-hour estimate.
                    findViewById<TextView>(R.id.tv_status).text=when(bean?.status){
                            "SUCCESS" -> {
                                findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#78C06E"))
                                findViewById<View>(R.id.view_result).setBackgroundColor(Color.parseColor("#0f79ff"))
                                findViewById<ImageView>(R.id.iv_result).setImageResource(R.drawable.iv_withdraw_ok)
                                // A settled withdrawal shows its reported arrival time in place of
                                // the estimate written above.
                                findViewById<TextView>(R.id.tv_arrivetime).text=formatTime(bean?.arrivalTime!!)
                                findViewById<TextView>(R.id.tv_result).text="交易成功"
                                "交易完成"
                            }
                            "ERROR" ->{
                                findViewById<View>(R.id.view_result).setBackgroundColor(Color.parseColor("#FF3B30"))
                                findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#FF3B30"))
                                findViewById<ImageView>(R.id.iv_result).setImageResource(R.drawable.iv_withdraw_nok)
                                findViewById<TextView>(R.id.tv_arrivetime).text=formatTime(bean?.arrivalTime!!)
                                findViewById<TextView>(R.id.tv_result).text="交易失败"
                                "交易失败"
                            }
                            else -> {
                                findViewById<TextView>(R.id.tv_status).setTextColor(Color.parseColor("#FF8207"))
                                "处理中"
                            }
                        }
                }

            })
    }
    /**
     * Always gives exactly two decimals, rounds half up and uses no grouping, so 1234.5 gives
     * "1234.50" and 0.125 gives "0.13". The decimal separator follows the default locale.
     */
    fun formatMoney(money:Double) : String {
        val numberFormat: NumberFormat = NumberFormat.getNumberInstance()
        numberFormat.maximumFractionDigits = 2
        numberFormat.minimumFractionDigits = 2
        numberFormat.roundingMode = RoundingMode.HALF_UP
        numberFormat.isGroupingUsed = false
        return numberFormat.format(money)
    }
    @SuppressLint("SimpleDateFormat")
    fun formatTime(time:Long): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        return sdf.format(Date(time))
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.iv_back)
        findViewById<ImageView>(R.id.iv_head).setOnClickListener{
            finish()
        }
        findViewById<TextView>(R.id.tv_head).text="提现详情"
    }

    override fun preworkAfterInit() {
        // withdrawNo is required. It is asserted non-null when the detail is loaded, so starting
        // without it crashes.
        val withdrawNo=intent.getStringExtra("withdrawNo")
        // Opened from the history list, the screen shows the back arrow and hides the confirm
        // text. Otherwise it does the reverse. Both controls close the screen.
        if(intent.getBooleanExtra("isHistory",false)){
            findViewById<ImageView>(R.id.iv_head).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_withdraw_ok).visibility=View.INVISIBLE
        }else{
            findViewById<ImageView>(R.id.iv_head).visibility=View.INVISIBLE
            findViewById<TextView>(R.id.tv_withdraw_ok).visibility=View.VISIBLE
        }
        loadDetail(withdrawNo!!)
        findViewById<TextView>(R.id.tv_withdraw_ok).setOnClickListener{
            finish()
        }
    }
}
