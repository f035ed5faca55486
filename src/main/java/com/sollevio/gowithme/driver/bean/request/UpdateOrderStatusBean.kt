/*
 * Gathers an order's status update as nullable strings: the current position, trip start and end
 * coordinates, times and addresses, and the driver's start and arrival points and times. Its
 * fields match OrderingBean exactly, except that it adds nowLat and nowLon.
 */
package com.sollevio.gowithme.driver.bean.request

class UpdateOrderStatusBean {
    var orderNo: String? = null
    var nowLat: String? = null
    var tripStartLon: String? = null
    var tripStartLat: String? = null
    var tripEndLat: String? = null
    var nowLon: String? = null
    var tripEndLon: String? = null
    var tripStartTime: String? = null
    var tripStopTime: String? = null
    var tripStartAddr: String? = null
    var tripEndAddr: String? = null
    var driverStartLon: String? = null
    var driverStartLat: String? = null
    var driverStartAddr: String? = null
    var orderStatus: String? = null
    var driverStartTime: String? = null
    var driverArriveLon: String? = null
    var driverArriveLat: String? = null
    var driverArriveAddr: String? = null
    var driverArriveTime: String? = null
}
