/*
 * Mutable holder for a driver's profile: order count and fee totals, name and address, driver and
 * city codes, car plate, identity details, licence dates and document photo fields. Every property
 * is a nullable String.
 */
package com.sollevio.gowithme.driver.bean.response

class DriverInfoBean {//          个人信息bean

    /**
     * Counts and fees arrive as strings, so callers must parse them before any arithmetic or
     * comparison.
     */
    var orderCount: String? = null
    var sumFee: String? = null
    var name: String? = null
    var address: String? = null
    var driverNo: String? = null
    var driverType: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var carNo: String? = null

    var gender: String? = null
    var nation: String? = null
    var idcard: String? = null

    var networkCarNo: String? = null
    var driverLicenseOn: String? = null
    var driverLicenseOff: String? = null
    var withIdcardPhoto:String?=null
    var networkCarProofPhotoA:String?=null
    var licensePhotoOssA:String?=null
    var licensePhotoOssB:String?=null
    var idcardPhotoA:String?=null
    var idcardPhotoB:String?=null
    var networkCarProofOff:String?=null
}
