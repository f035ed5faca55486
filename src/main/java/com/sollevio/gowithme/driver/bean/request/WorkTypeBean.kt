/*
 * Holds the two report type strings, ONLINE and OFFLINE, as constants on the companion object.
 */
package com.sollevio.gowithme.driver.bean.request

class WorkTypeBean {
    companion object {
        /**
         * 上班
         */
        val WORK = "ONLINE"

        /**
         * 下班
         */
        val DOWN = "OFFLINE"
    }
}
