/*
 * Holds an order number with longitude and latitude, all kept as nullable strings.
 */
package com.sollevio.gowithme.driver.bean.request

class GrabRequestBean{
    var orderNo: String? = null
    var lon: String? = null
    var lat: String? = null
}
