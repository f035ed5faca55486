/*
 * Makes the window full-screen with a transparent status bar, then sets the subclass layout and
 * calls init followed by preworkAfterInit. Subclasses supply the layout id and the two hooks, and
 * they can use mSelf and TAG.
 */
package com.sollevio.gowithme.driver.base

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    protected var mSelf: BaseActivity? = null

    /**
     * Lays content out behind the status bar and lets the window paint that bar's background,
     * which is made transparent here, so the content shows through.
     */
    private fun fullScreen(activity: Activity) {
        val window = activity.window
        val decorView = window.decorView

        decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.statusBarColor = Color.TRANSPARENT
    }

    protected var TAG = this.javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        fullScreen(this)
        mSelf = this
        setContentView(getLayoutResId())
        if (getLayoutResId() == 0) {
            throw IllegalArgumentException("pls set rootview layoutRes")
        }
        init()
        preworkAfterInit()
    }

    protected abstract fun getLayoutResId(): Int
    protected fun setNeedShowFloatDialog(isNeedShowFloatingDialog: Boolean) {
    }

    protected abstract fun init()
    protected abstract fun preworkAfterInit()
}
