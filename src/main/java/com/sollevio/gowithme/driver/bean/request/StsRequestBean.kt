/*
 * Carries one driverFileType string, which stays null until a caller sets it.
 */
package com.sollevio.gowithme.driver.bean.request

class StsRequestBean {
    var driverFileType: String? = null
}
