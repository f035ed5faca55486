/*
 * The type defaults to ALI_PAY, while funds stays null until set.
 */
package com.sollevio.gowithme.driver.bean.request

class WithDrawBean {
    var withdrawType: String = "ALI_PAY"
    var funds: String? = null //提现金额
}
