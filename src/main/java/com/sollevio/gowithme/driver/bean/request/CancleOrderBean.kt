/*
 * Groups an order number, cancel time and reason text, all nullable strings.
 */
package com.sollevio.gowithme.driver.bean.request

class CancleOrderBean {
    var orderNo: String? = null
    var cancelTime: String? = null
    var cancelReasonDetail: String? = null
}
