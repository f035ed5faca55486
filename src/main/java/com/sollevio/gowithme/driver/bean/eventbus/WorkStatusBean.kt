/*
 * Carries a single isWork flag that stays false until a caller sets it.
 */
package com.sollevio.gowithme.driver.bean.eventbus

class WorkStatusBean {
    var isWork: Boolean=false
}
