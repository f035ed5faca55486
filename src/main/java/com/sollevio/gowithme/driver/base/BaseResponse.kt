/*
 * Response envelope; RealCallback treats code 0 as success and passes data on.
 */
package com.sollevio.gowithme.driver.base

class BaseResponse<T> {
    var success: Boolean = true
    var msg: String? = null
    var code: Int = 0
    var data: T? = null
}
