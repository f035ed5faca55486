/*
 * Holds one nullable login id string, left null until a caller assigns it.
 */
package com.sollevio.gowithme.driver.bean.request

class BindAliPayRequesBean {
    var alipayLoginId: String? = null
}
