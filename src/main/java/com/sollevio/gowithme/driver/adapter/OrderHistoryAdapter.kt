/*
 * Binds each order-history row: it shows the start and end addresses, splits publishOrderTime into
 * a time part and a short date, and maps orderStatus to a label with an optional ¥ amount. convert
 * reads each field of a ListBean, passes the date part to formatShortDate and passes totalAmount
 * divided by 100 to formatMoney.
 */
package com.sollevio.gowithme.driver.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView

import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.bean.response.ListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.math.RoundingMode
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

class OrderHistoryAdapter(private val orders: List<ListBean>, context: Context) :
    BaseQuickAdapter<ListBean, BaseViewHolder>(R.layout.item_order_history) {

    override fun convert(helper: BaseViewHolder?, bean: ListBean?) {
        val tvDate = helper?.getView<TextView>(R.id.tv_date)
        val tvTime = helper?.getView<TextView>(R.id.tv_time)
        val tvStatus = helper?.getView<TextView>(R.id.tv_status)
        val tvStart = helper?.getView<TextView>(R.id.tv_address_start)
        val tvEnd = helper?.getView<TextView>(R.id.tv_address_end)
        val tvAmount = helper?.getView<TextView>(R.id.tv_icon)

        tvStart?.text = bean?.startAddr
        tvEnd?.text = bean?.endAddr


        // Keeps everything from index 11 on here, and the first ten characters below, so
        // publishOrderTime must be at least 11 characters long; formatShortDate compares those ten
        // characters with today's date in yyyy-MM-dd form.
        tvTime?.text = bean?.publishOrderTime?.substring(11)
        tvDate?.text =  formatShortDate(bean?.publishOrderTime?.substring(0,10))

        // Every branch sets the amount's visibility because rows are reused, so a row never keeps
        // the state of the order it showed before; a null bean or an unknown status falls to else.
        when(bean?.orderStatus){
            "5" ->{//待支付
                tvStatus?.text = "待支付"
                tvAmount?.visibility = View.VISIBLE
                tvAmount?.text = "¥".plus(formatMoney(bean?.totalAmount!!/100.toDouble()))
            }

            "6", "7", "8" -> {//已完成
                tvStatus?.text = "已完成"
                tvAmount?.visibility = View.VISIBLE
                tvAmount?.text = "¥".plus(formatMoney(bean?.totalAmount!!/100.toDouble()))
            }

            "9" -> {//已取消
                tvStatus?.text = "已取消"
                tvAmount?.visibility = View.GONE
            }

            else -> {//行程中
                tvStatus?.text = "行程中"
                tvAmount?.visibility = View.GONE
            }

        }


    }


    /**
     * Always gives exactly two decimals with half-up rounding and no grouping, so 7.0 prints as
     * 7.00 and 12345.0 as 12345.00; the decimal separator follows the default locale.
     */
    fun formatMoney(money:Double):String{
        val numberFormat =NumberFormat.getNumberInstance()
        numberFormat.maximumFractionDigits =2 // 小数的最大位数
        numberFormat.minimumFractionDigits =2 // 小数的最小位数
        numberFormat.roundingMode = RoundingMode.HALF_UP // 舍入模式（向最接近的整数舍入，如果相等，则舍入的方向是远离0的方向）
        numberFormat.isGroupingUsed =false // 不使用分组，例如1234将被格式化为1,234（如果true），或1234 （如果false）

       return numberFormat.format(money)
    }

    /**
     * Returns 今天 when date equals today's date in the device time zone, and otherwise drops the
     * first five characters of date; a null date yields the text null.
     */
    fun formatShortDate(date:String?):String{
       val now = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))//当前时间
       Log.e("devtag",now+"     "+date);
        var shortDate = if(now==date){
            "今天"
       }else{
            date?.substring(5).toString()
        }

        return shortDate
    }

}
