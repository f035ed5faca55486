/*
 * Groups an order's trip coordinates, times and addresses with the driver's start and arrival
 * points and times, all nullable strings left null until set.
 */
package com.sollevio.gowithme.driver.bean.request

class OrderingBean {
    var orderNo: String? = null
    var tripStartLon: String? = null
    var tripStartLat: String? = null
    var tripEndLat: String? = null
    var tripEndLon: String? = null
    var tripStartTime: String? = null
    var tripStopTime: String? = null
    var tripStartAddr: String? = null
    var tripEndAddr: String? = null
    var driverStartLon: String? = null
    var driverStartLat: String? = null
    var driverStartAddr: String? = null
    /**
     * Free text here; this class enforces no set of allowed status values.
     */
    var orderStatus: String? = null
    var driverStartTime: String? = null
    var driverArriveLon: String? = null
    var driverArriveLat: String? = null
    var driverArriveAddr: String? = null
    var driverArriveTime: String? = null
}
