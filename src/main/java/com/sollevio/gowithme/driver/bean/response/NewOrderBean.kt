/*
 * Details of an offered order, with its start, end and current coordinates held as strings.
 */
package com.sollevio.gowithme.driver.bean.response

import java.io.Serializable

/**
 * Implements Serializable so instances can travel through Java serialization, for example in a
 * Bundle. Every field is a String, which serializes as well.
 */
class NewOrderBean: Serializable {
    var startAddr: String? = null
    var endAddr: String? = null
    var nowLat: String? = null
    var nowLon: String? = null
    var endLat: String? = null
    var endLon: String? = null
    var startLat: String? = null
    var startLon: String? = null
    var orderNo: String? = null
    var distance: String? = null
    var passengerPhoneLast: String? = null
}
