/*
 * Holds an order number, three fee amounts and the request position and address; the fees and
 * coordinates are nullable Doubles, not strings.
 */
package com.sollevio.gowithme.driver.bean.request

class SubmitBillBean {
    var orderNo: String? = null
    var roadFare: Double? = null
    var parkingFare: Double? = null
    var highSpeedFee: Double? = null
    var driverPayRequestLon: Double? = null
    var driverPayRequestLat: Double? = null
    var driverPayRequestAddr: String? = null
}
