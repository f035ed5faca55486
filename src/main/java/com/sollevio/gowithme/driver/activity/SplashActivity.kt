/*
 * Splash screen that only supplies its layout; both setup hooks are empty.
 */
package com.sollevio.gowithme.driver.activity

import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseActivity

class SplashActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_spalsh
    }

    override fun init() {

    }

    override fun preworkAfterInit() {

    }

}
