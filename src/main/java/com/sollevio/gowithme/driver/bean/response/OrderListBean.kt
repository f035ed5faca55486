/*
 * Has the same paging shape as OrderHistoryBean, but every counter here is a nullable String.
 */
package com.sollevio.gowithme.driver.bean.response

class OrderListBean {
    var total: String? = null
    var pageNum: String? = null
    var pageSize: String? = null
    var pages: String? = null
    var list: List<ListBean>? = null
}
