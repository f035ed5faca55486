/*
 * Holds one order's details in nullable string fields: fare components, distances, durations, and
 * two sets of addresses and coordinates.
 */
package com.sollevio.gowithme.driver.bean.response

import java.io.Serializable

/**
 * Implementing Serializable lets instances pass through Java serialization. Every field is a
 * String?, so callers must parse fares, distances and coordinates themselves, and any field may be
 * null.
 */
class OrderDetailBean : Serializable {
    var orderNo: String? = null
    var callingNo: String? = null
    var driverAmount: String? = null
    var totalAmount: String? = null
    var totalMile: String? = null
    var totalMinute: String? = null
    var startAddr: String? = null
    var endAddr: String? = null
    var endLat: String? = null
    var endLon: String? = null
    var startLat: String? = null
    var startLon: String? = null
    var startMile: String? = null
    var startMinute: String? = null
    var calculateMile: String? = null
    var calculateMinute: String? = null
    var highSpeedFee: String? = null
    var parkingFare: String? = null
    var roadFare: String? = null
    var startFare: String? = null
    var timeFare: String? = null
    var mileageFare: String? = null
    var orderStatus: String? = null
    var publishOrderTime: String? = null
    /**
     * The trip-prefixed fields are a second set of addresses, coordinates and times beside
     * startAddr/endAddr, and either set may be null.
     */
    var tripEndAddr: String? = null
    var tripEndLat: String? = null
    var tripEndLon: String? = null
    var tripMileage: String? = null
    var tripStartAddr: String? = null
    var tripStartLat: String? = null
    var tripStartLon: String? = null
    var tripTime: String? = null
    var tripStartTime: String? = null
    var tripStopTime: String? = null

}
