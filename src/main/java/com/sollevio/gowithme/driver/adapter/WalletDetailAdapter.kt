/*
 * Binds each wallet-transaction row: a direction label from typeId, the funds divided by 100 with
 * two decimals, and produceAt shown unchanged.
 */
package com.sollevio.gowithme.driver.adapter

import android.content.Context
import android.widget.TextView

import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.bean.response.TransactionsListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.math.RoundingMode
import java.text.NumberFormat

class WalletDetailAdapter(private val transactions: List<TransactionsListBean>, context: Context) :
    BaseQuickAdapter<TransactionsListBean, BaseViewHolder>(R.layout.item_wallet_detail) {

    override fun convert(helper: BaseViewHolder?, bean: TransactionsListBean?) {
        val tvStatus = helper?.getView<TextView>(R.id.tv_status)
        val tvTime = helper?.getView<TextView>(R.id.tv_time)
        val tvAmount = helper?.getView<TextView>(R.id.tv_icon)

        // Only typeId "1" counts as incoming; any other value, null included, is shown as
        // outgoing.
        tvStatus?.text =  if("1"==bean?.typeId){ "入账" }else{ "出账" }
        // funds must be non-null; 50 is shown as 0.50 and 12345 as 123.45, with no currency sign.
        tvAmount?.text = formatMoney(bean?.funds!!/100.toDouble())
        tvTime?.text =  bean!!.produceAt

    }



    /**
     * Fixes exactly two fraction digits with half-up rounding and no grouping, so 123456.0 prints
     * as 123456.00; the decimal separator comes from the default locale.
     */
    fun formatMoney(money:Double):String{
        val numberFormat =NumberFormat.getNumberInstance()
        numberFormat.maximumFractionDigits =2 // 小数的最大位数
        numberFormat.minimumFractionDigits =2 // 小数的最小位数
        numberFormat.roundingMode = RoundingMode.HALF_UP // 舍入模式（向最接近的整数舍入，如果相等，则舍入的方向是远离0的方向）
        numberFormat.isGroupingUsed =false // 不使用分组，例如1234将被格式化为1,234（如果true），或1234 （如果false）

        return numberFormat.format(money)
    }



}
