/*
 * Shows the fee breakdown of one order. init stores the intent extra "orderNo", and
 * preworkAfterInit uses it to request the order's fee and sets the back listener. On success the
 * callback fills the start-fare rows, then either hides or fills the mileage section and the time
 * section, depending on whether each one's fare is the string "0". Money fields are hundredths and
 * are shown divided by 100.0. Distance fields are thousandths, divided by 1000 with integer
 * division. Minute fields go through formatDuration.
 */
package com.sollevio.gowithme.driver.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseActivity
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.response.NowBillBean
import network.RetrofitManager

class BillDetailActivity : BaseActivity() {

    private val layoutResId: Int = R.layout.bill_detail
    private var orderNo: String = ""

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    // Formats a number of minutes as hours and minutes
    private fun formatDuration(s: String?): String {
        // Needs a non-null integer string: null fails at the !! and non-digits fail in toInt. For
        // example, "125" gives "2小时5分钟", "60" gives "1小时" and "45" gives "45分钟".
        val totalMinutes: Int? = s?.toInt()
        val hours = totalMinutes!! / 60
        val minutes = totalMinutes % 60
        if (hours == 0) {
            return minutes.toString() + "分钟"
        } else if (minutes == 0) {
            return hours.toString() + "小时"
        } else {
            return hours.toString() + "小时" + minutes.toString() + "分钟"
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun init() {
        val orderNoValue: String = getIntent().getStringExtra("orderNo")
        orderNo = orderNoValue
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_back)
        findViewById<TextView>(R.id.tv_head).setText("费用明细")
    }

    override fun preworkAfterInit() {
        RetrofitManager().getService()?.getOrderFee(orderNo)?.enqueue(object : RealCallback<NowBillBean>() {
            override fun onSuccess(bean: NowBillBean?, empty: Boolean) {
                // Double division keeps the cents, so "2350" shows as "23.5". The total has no
                // unit suffix, unlike the other amounts.
                findViewById<TextView>(R.id.tv_driveramount).setText((bean!!.totalAmount!!.toInt() / 100.0).toString())
                findViewById<TextView>(R.id.tv_startfare).setText((bean.startFare!!.toInt() / 100.0).toString() + "元")
                // Integer division truncates, so a startMile of "3500" shows as 3. startMinute is
                // inserted as raw text, without formatDuration.
                findViewById<TextView>(R.id.tv_start_info).setText("含" + (bean.startMile!!.toInt() / 1000).toString() + "公里，" + bean.startMinute + "分钟")
                // Only the exact string "0" hides the mileage section. Any other value, null
                // included, takes the else branch and unwraps its fields with !!.
                if ("0" == bean.mileageFare) {
                    findViewById<LinearLayout>(R.id.mile_fee).setVisibility(View.GONE)
                } else {
                    findViewById<TextView>(R.id.tv_totalmile).setText("里程费（" + (bean.calculateMile!!.toInt() / 1000).toString() + "公里）")
                    findViewById<TextView>(R.id.tv_mileagefare).setText((bean.mileageFare!!.toInt() / 100.0).toString() + "元")
                    findViewById<TextView>(R.id.tv_startmile).setText("起步里程" + (bean.startMile!!.toInt() / 1000).toString() + "公里")
                    findViewById<TextView>(R.id.tv_calculatemile).setText("计费里程" + (bean.calculateMile!!.toInt() / 1000).toString() + "公里")
                    findViewById<TextView>(R.id.tv_mileagefare2).setText((bean.mileageFare!!.toInt() / 100.0).toString() + "元")
                }
                val inTime: String? = bean.timeFare
                // The time section follows the same rule, applied to timeFare.
                if ("0" == inTime) {
                    findViewById<LinearLayout>(R.id.time_fee).setVisibility(View.GONE)
                } else {
                    val duration: String = formatDuration(bean.totalMinute)
                    findViewById<TextView>(R.id.tv_totalminute).setText("时长费（$duration）")
                    findViewById<TextView>(R.id.tv_timefare).setText((bean.timeFare?.toInt()!! / 100.0).toString() + "元")
                    findViewById<TextView>(R.id.tv_startminute).setText("起步时长" + formatDuration(bean.startMinute))
                    findViewById<TextView>(R.id.tv_calculateminute).setText("计费时长" + formatDuration(bean.calculateMinute))
                    findViewById<TextView>(R.id.tv_timefare2).setText((bean.timeFare?.toInt()!! / 100.0).toString() + "元")
                }
            }

            override fun onError(error: String, code: Int) {
            }
        })
        // This listener is set right after enqueueing, so back works whatever the request's
        // outcome.
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { view -> onBackClicked(view) }
    }
}
