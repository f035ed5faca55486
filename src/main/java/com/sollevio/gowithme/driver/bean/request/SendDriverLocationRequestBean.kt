/*
 * Holds one location sample of mixed types; orderId alone defaults to an empty string rather than
 * null.
 */
package com.sollevio.gowithme.driver.bean.request

class SendDriverLocationRequestBean {

    var latitude: String? = null
    var longitude: String? = null
    var orderId: String? = ""
    var timestamp: String? = null
    var speed: String? = null
    var accuracy: Int? = null
    var direction: Double? = null
}
