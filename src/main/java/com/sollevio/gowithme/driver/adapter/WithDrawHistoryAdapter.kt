/*
 * Binds each withdrawal row: the statusShow text coloured by status, the funds divided by 100 as a
 * ¥ amount, and applyTime rendered as a full date-time. convert relies on formatMoney and
 * formatDateTime, and status alone picks the colour.
 */
package com.sollevio.gowithme.driver.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.bean.response.ListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.math.RoundingMode
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

class WithDrawHistoryAdapter(private val withdrawals: List<ListBean>, context: Context) :
    BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.item_withdraw_history) {

    override fun convert(helper: BaseViewHolder?, bean: ListBean?) {
        val tvTime = helper?.getView<TextView>(R.id.tv_time)
        val tvStatus = helper?.getView<TextView>(R.id.tv_status)
        val tvAmount = helper?.getView<TextView>(R.id.tv_icon)

        tvTime?.text = bean?.publishOrderTime?.substring(11)

        tvStatus?.text = bean?.statusShow
        // funds must be non-null; 250 shows as ¥2.50.
        tvAmount?.text = "¥".plus(formatMoney(bean?.funds!!/100.toDouble()))
        // applyTime must be non-null and is read as epoch milliseconds.
        tvTime?.text =  bean!!.applyTime!!.run { formatDateTime(this) }

        // Each branch sets a colour so a reused row never keeps the previous one; any status other
        // than ERROR or SUCCESS, null included, gets the third colour.
        if("ERROR"==bean?.status){
            //提现失败
            tvStatus?.setTextColor(Color.parseColor("#FF3B30"))
        } else if("SUCCESS"==bean?.status){
            //提现成功
            tvStatus?.setTextColor(Color.parseColor("#78C06E"))
        }else{
            tvStatus?.setTextColor(Color.parseColor("#FE8D17"))
        }


    }



    fun formatMoney(money:Double):String{
        val numberFormat =NumberFormat.getNumberInstance()
        numberFormat.maximumFractionDigits =2 // 小数的最大位数
        numberFormat.minimumFractionDigits =2 // 小数的最小位数
        numberFormat.roundingMode = RoundingMode.HALF_UP // 舍入模式（向最接近的整数舍入，如果相等，则舍入的方向是远离0的方向）
        numberFormat.isGroupingUsed =false // 不使用分组，例如1234将被格式化为1,234（如果true），或1234 （如果false）

        return numberFormat.format(money)
    }


    /**
     * Formats in the device's default time zone, so the same applyTime can show different clock
     * times on devices with different zone settings.
     */
    fun formatDateTime(time:Long):String{
        val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        return formatter.format(Date(time))
    }


}
