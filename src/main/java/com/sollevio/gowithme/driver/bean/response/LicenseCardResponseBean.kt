/*
 * Vehicle licence fields returned from image recognition, all as nullable strings.
 */
package com.sollevio.gowithme.driver.bean.response

class LicenseCardResponseBean {//          行驶证图片识别
        var addr:String?=null
        var model:String?=null
        var owner:String?=null
        var plateNum:String?=null
        var requestId:String?=null
        var side:String?=null
        /**
         * success is a String, not a Boolean, so checks have to compare its text.
         */
        var success:String?=null
        /**
         * Masses, load, capacity and dates are strings too, so any numeric or date comparison
         * needs parsing first.
         */
        var unladenMass:String?=null
        var useCharacter:String?=null
        var vehicleType:String?=null
        var vin:String?=null
        var grossMass:String?=null
        var approvedLoad:String?=null
        var tractionMass:String?=null
        var registerDate:String?=null
        var inspectionRecord:String?=null
        var appprovedPassengerCapacity:String?=null
        var fileNo:String?=null
        var engineNum:String?=null
        var issueDate:String?=null
        var overallDimension:String?=null
}
