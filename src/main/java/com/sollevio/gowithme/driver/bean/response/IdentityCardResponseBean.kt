/*
 * Identity card data for one card side, named by side. Every field, dates and fake included, is a
 * nullable string.
 */
package com.sollevio.gowithme.driver.bean.response

class IdentityCardResponseBean {
    var address:String?=null
    var birth:String?=null
    var fake:String?=null
    var fileKey:String?=null
    var name:String?=null
    var nationality:String?=null
    var num:String?=null
    var issue:String?=null
    var startDate:String?=null
    var endDate:String?=null
    var side:String?=null
    var sex:String?=null
}
