/*
 * Holds a driver's number, payout account and real name, plus remaining funds as a string.
 */
package com.sollevio.gowithme.driver.bean.response

class RealBean {
    var driverNo: String? = null
    var alipayNo: String? = null
    var alipayRealName: String? = null
    var remainingFunds: String? = null


}
