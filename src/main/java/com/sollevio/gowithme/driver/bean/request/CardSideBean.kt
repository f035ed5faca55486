/*
 * Supplies two string constants, FACE and BACK, through the companion object.
 */
package com.sollevio.gowithme.driver.bean.request

class CardSideBean {
    companion object{
        val FACE="FACE"
        val BACK="BACK"
    }
}
