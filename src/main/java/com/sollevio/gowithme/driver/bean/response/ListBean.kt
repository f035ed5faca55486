/*
 * Single list item type that combines order fields (addresses, status, times) with withdrawal
 * fields (amount, account, status, times). All of them are nullable.
 */
package com.sollevio.gowithme.driver.bean.response

class ListBean {
    var orderNo: String? = null
    var arrivalTime: String? = null
    var category: String? = null
    var endAddr: String? = null
    var orderStatus: String? = null
    var orderStatusShow: String? = null
    var publishOrderTime: String? = null
    var startAddr: String? = null
    var tripEndAddr: String? = null
    /**
     * funds, applyTime and totalAmount are Long, while the other time fields are strings, so they
     * need different formatting.
     */
    var funds: Long? = null
    var applyTime: Long? = null
    var withdrawTypeShow: String? = null
    var totalAmount: Long? = null
    var status: String? = null
    var statusShow: String? = null
    var remark: String? = null
    var withdrawNo: String? = null
    var withdrawTime: String? = null
    var withdrawAccount: String? = null
    var driverPayRequestAddr: String? = null
}
