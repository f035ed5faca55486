/*
 * Collects phone, sms code, device identifiers (imsi, imei, mac), network address and port, city
 * name and the avator field, all nullable strings left null until set.
 */
package com.sollevio.gowithme.driver.bean.request

class LoginRequestBean {
    var phone: String? = null
    var smsCode: String? = null
    var imsi: String? = null
    var imei: String? = null
    var mac: String? = null
    var ipaddress: String? = null
    var ipport: String? = null
    var cityname: String? = null
    var avator: String? = null
}
