/*
 * Login result: a token plus the driver profile as a nested DriverInfoBean.
 */
package com.sollevio.gowithme.driver.bean.response

class LoginResponseBean {
    var token: String? = null
    var driverInfoResponse: DriverInfoBean? = null
}
