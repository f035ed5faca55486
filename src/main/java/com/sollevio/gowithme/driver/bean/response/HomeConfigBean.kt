/*
 * Home configuration values: cooperation and privacy protocol strings plus a customer phone
 * number.
 */
package com.sollevio.gowithme.driver.bean.response

class HomeConfigBean {
    var cooperationProtocol: String? = null
    var privacyProtocol: String? = null
    var customerPhone: String? = null
}
