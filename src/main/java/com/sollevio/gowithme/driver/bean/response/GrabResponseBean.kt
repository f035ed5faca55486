/*
 * Response to grabbing an order, with its number, start address and start time.
 */
package com.sollevio.gowithme.driver.bean.response

class GrabResponseBean {
    var orderNo: String? = null
    var startAddress: String? = null
    var startTime: String? = null
}
