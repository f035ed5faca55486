/*
 * Shows the about screen: the header and back button, two protocol rows, and the app's name and
 * version. init sets the header and the row listeners, and preworkAfterInit sets the back listener
 * and starts the config request. The request callback stores the two protocol strings in fields.
 * The row click handlers later read those fields and pass them to ProtocolActivity.
 */
package com.sollevio.gowithme.driver.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseActivity
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.response.HomeConfigBean
import network.RetrofitManager
import util.AppInfoHelper
import device.Navigator

class AboutUsActivity : BaseActivity() {

    private val layoutResId: Int = R.layout.about_us
    /**
     * Stays null until the config request succeeds, so a tap before then passes a null Protocol
     * extra.
     */
    private var cooperationProtocol: String? = null
    private var privacyProtocol: String? = null

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    fun setCooperationProtocol(protocol: String?) {
        this.cooperationProtocol = protocol
    }

    fun setPrivacyProtocol(protocol: String?) {
        this.privacyProtocol = protocol
    }

    private fun loadProtocolConfig() {
        // The request is asynchronous and uses safe calls, so a null service or call skips it
        // without any message. On success both fields are overwritten, even with nulls from a null
        // bean.
        RetrofitManager().getService()?.getHomeConfig("0571")?.enqueue(object : RealCallback<HomeConfigBean>() {
            override fun onSuccess(bean: HomeConfigBean?, empty: Boolean) {
                setCooperationProtocol(bean?.cooperationProtocol)
                setPrivacyProtocol(bean?.privacyProtocol)
            }

            override fun onError(error: String, code: Int) {
            }
        })
    }

    private fun openCooperationProtocol(v: View?) {
        val params = HashMap<String, String?>()
        params.put("Protocol", cooperationProtocol)
        // Both rows use the same extra keys, and only type tells them apart: "1" for cooperation
        // and "2" for privacy.
        params.put("type", "1")
        Navigator().startActivityWithExtras(this, ProtocolActivity::class.java, params)
    }

    private fun openPrivacyProtocol(v: View?) {
        val params = HashMap<String, String?>()
        params.put("Protocol", privacyProtocol)
        params.put("type", "2")
        Navigator().startActivityWithExtras(this, ProtocolActivity::class.java, params)
    }

    private fun onBackClicked(v: View?) {
        finish()
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_head).setText("关于我们")
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_back)
        findViewById<RelativeLayout>(R.id.layout_protocol).setOnClickListener { view -> openCooperationProtocol(view) }
        findViewById<RelativeLayout>(R.id.layout_privacy_policy).setOnClickListener { view -> openPrivacyProtocol(view) }
    }

    override fun preworkAfterInit() {
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { view -> onBackClicked(view) }
        loadProtocolConfig()
        // Joins the app name, " v" and the version name, for example "Name v1.2".
        findViewById<TextView>(R.id.tv_app_info).setText(AppInfoHelper().getAppName(this) + " v" + AppInfoHelper().getVersionName(this))
    }
}
