/*
 * Carries one order's state as nullable strings: addresses, status, current position, planned and
 * actual trip coordinates, trip times, amount, passenger phone, calling number and distance.
 * Implementing Serializable lets the whole object go through Java object serialization.
 */
package com.sollevio.gowithme.driver.bean.request

import java.io.Serializable

class OrderStatusBean: Serializable {
    var orderNo: String? = null
    var startAddr: String? = null
    var endAddr: String? = null
    var orderStatus: String? = null
    var nowLon: String? = null
    var nowLat: String? = null
    var startLat: String? = null
    var startLon: String? = null
    var endLat: String? = null
    var endLon: String? = null
    var tripStartLon: String? = null
    var tripStartLat: String? = null
    var tripEndLat: String? = null
    var tripEndLon: String? = null
    var tripStartTime: String? = null
    var tripStopTime: String? = null
    var tripEndAddr: String? = null
    var totalAmount: String? = null
    var passengerPhone: String? = null
    var passengerPhoneLast: String? = null
    var publishOrderTime: String? = null
    var callingNo: String? = null
    /**
     * Stored as text, like totalAmount and every coordinate, and no unit is fixed here.
     */
    var distance: String? = null
}
