/*
 * Holds one page of ListBean entries; pageNum and pages are Int?, while total and pageSize are
 * strings.
 */
package com.sollevio.gowithme.driver.bean.response

class OrderHistoryBean {
    var total: String? = null
    var pageNum: Int? = null
    var pageSize: String? = null
    var pages: Int? = null
    var list: List<ListBean>? = null


}
