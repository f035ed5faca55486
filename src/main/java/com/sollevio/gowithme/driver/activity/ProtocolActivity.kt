/*
 * Shows a protocol page in a WebView. init reads the link and type from the intent extras set by
 * LoginPwdActivity. preworkAfterInit titles the screen by type ("1" gives the driver user
 * agreement title, any other value the privacy title) and loads the link. It then enables
 * JavaScript and installs a client that hands non-web links to other apps.
 */
package com.sollevio.gowithme.driver.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseActivity

class ProtocolActivity : BaseActivity() {
    private var url: String? = null
    private var protocolType: String? = null

    private fun onBackClick(v: View) {
        finish()
    }

    override fun getLayoutResId(): Int = R.layout.activity_protocol

    override fun init() {
        url = intent.getStringExtra("Protocol")
        protocolType = intent.getStringExtra("type")

        findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.selector_back_bt)
    }

    override fun preworkAfterInit() {
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { v -> onBackClick(v) }

        findViewById<TextView>(R.id.tv_head).text = if ("1" == protocolType) "司机端用户协议" else "隐私政策"

        findViewById<WebView>(R.id.webview).loadUrl(url)
        //如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled=true
        findViewById<WebView>(R.id.webview).webViewClient=ProtocolWebViewClient()
    }

    private class ProtocolWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Only http and https links stay in the WebView. Other schemes go to the app that
            // handles them, if there is one.
            if (!url!!.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    // Any exception here, such as no app handling the scheme, is only printed, and
                    // the WebView does not navigate.
                    view!!.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Returning true tells the WebView not to load this link itself.
                return true
            }
            view?.loadUrl(url)
            return false
        }
    }
}
