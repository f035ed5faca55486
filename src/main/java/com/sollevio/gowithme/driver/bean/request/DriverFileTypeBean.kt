/*
 * Supplies four string constants through the companion object, and each value is spelled exactly
 * like its own name.
 */
package com.sollevio.gowithme.driver.bean.request

class DriverFileTypeBean {
    companion object{
        val ID_CARD="ID_CARD"
        val LICENSE_PHOTO="LICENSE_PHOTO"
        val WITH_ID_CARD_PHOTO="WITH_ID_CARD_PHOTO"
        val NETWORK_CAR_PROOF_PHOTO="NETWORK_CAR_PROOF_PHOTO"
    }
}
