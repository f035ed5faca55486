/*
 * Describes one funds transaction; the amount is a Long?, while its time, produceAt, stays a
 * string.
 */
package com.sollevio.gowithme.driver.bean.response

class TransactionsListBean {
    var sourceType: String? = null
    var typeId: String? = null
    var funds: Long? = null
    var produceAt: String? = null
    var transactionsNo: String? = null
    var sourceNo: String? = null
}
