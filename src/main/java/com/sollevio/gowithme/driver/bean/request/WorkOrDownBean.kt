/*
 * Request body that pairs a report type with an address and a latitude and longitude.
 */
package com.sollevio.gowithme.driver.bean.request

class WorkOrDownBean {
    var reportType: String? = null
    var addr: String? = null
    var lat: Double? = null
    var lon: Double? = null
}
