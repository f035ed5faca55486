/*
 * Describes one withdrawal: a status with display text, three Long? time fields, the amount and
 * the account.
 */
package com.sollevio.gowithme.driver.bean.response

class WithDrawDetailBean {
    var withdrawNo: String? = null
    /**
     * status and statusShow are set independently, and nothing here keeps them consistent.
     */
    var status: String? = null
    var statusShow: String? = null
    var applyTime: Long? = null
    var arrivalTime: Long? = null
    var withdrawTime: Long? = null
    var funds: Long? = null
    var remark: String? = null
    var withdrawAccount: String? = null
    var withdrawTypeShow: String? = null
}
