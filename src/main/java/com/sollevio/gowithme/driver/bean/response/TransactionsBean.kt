/*
 * Holds one page of TransactionsListBean entries; every paging counter is a nullable Int.
 */
package com.sollevio.gowithme.driver.bean.response

class TransactionsBean {
    var total: Int? = null
    var pageNum: Int? = null
    var pageSize: Int? = null
    var pages: Int? = null
    var list: List<TransactionsListBean>? = null
}
