/*
 * Safety center screen with an emergency dial button, a service dial button and a back button.
 * Both dial buttons use ACTION_DIAL, which opens the dialer with the number filled in but does not
 * place the call. The service number is read from SharedPrefs under "customerPhone", which
 * LoginPwdActivity's home-config callback writes. BuryPointHelper's appear call in
 * preworkAfterInit is paired with its disappear call in onDestroy.
 */
package com.sollevio.gowithme.driver.activity

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseActivity
import tracking.BuryPointHelper
import utils.SharedPrefs

class SafeActivity : BaseActivity() {

    private fun onCall110Click(v: View) {
        val callIntent = Intent(Intent.ACTION_DIAL)
        callIntent.data = Uri.parse("tel:110")
        startActivity(callIntent)
    }

    private fun onCallSafeClick(v: View){
        val callSafeIntent = Intent(Intent.ACTION_DIAL)
        // If the key was never written, the tel: URI gets whatever SharedPrefs.getString returns
        // for a missing key.
        val customerPhone = SharedPrefs.getString("customerPhone")
        Log.e("retrofit---", customerPhone.toString())
        callSafeIntent.data = Uri.parse("tel:$customerPhone")
        startActivity(callSafeIntent)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    override fun getLayoutResId(): Int = R.layout.activity_safe

    override fun init() {
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.selector_back_bt)
        findViewById<TextView>(R.id.tv_head).text = "安全中心"
    }

    override fun onDestroy() {
        super.onDestroy()
        BuryPointHelper.disappearBuryPoint()
    }

    override fun preworkAfterInit() {
        BuryPointHelper.appearBuryPoint()
        /* 自定义拨号事件 */
        findViewById<ImageView>(R.id.call_110).setOnClickListener { v -> onCall110Click(v) }
        findViewById<ImageView>(R.id.call_safe).setOnClickListener { v -> onCallSafeClick(v) }
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { v -> onBackClick(v) }
    }

}
