/*
 * Shows the driver's account screen: the name and car number come from the launching intent's
 * extras, and the header image acts as the back button. preworkAfterInit wires each row to a
 * handler; about-us and set-password open other screens, while logout and account unregistration
 * call the server. Unregistration first goes through a confirmation dialog whose confirm button
 * calls unregisterAccount. Both server paths clear the stored token only when the call succeeds,
 * then switch to LoginActivity.
 */
package com.sollevio.gowithme.driver.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseActivity
import com.sollevio.gowithme.driver.base.RealCallback
import com.sollevio.gowithme.driver.bean.EmptyBean
import network.RetrofitManager
import device.Navigator
import utils.SharedPrefs

class DriverInfoActivity : BaseActivity() {

    private val layoutResId: Int = R.layout.driver_info

    /**
     * Reached from the dialog's confirm button. On success the token entry is overwritten with an
     * empty string. onError does nothing, so a failed call leaves the driver on this screen with
     * the token kept.
     */
    private fun unregisterAccount() {
        RetrofitManager().getService()?.handleLoginDie()?.enqueue(object : RealCallback<EmptyBean>() {
            override fun onSuccess(bean: EmptyBean?, empty: Boolean) {
                SharedPrefs.put("token", "")
                // startActivityAndFinish also closes this screen, so Back cannot return to account info
                // once the token is cleared.
                Navigator().startActivityAndFinish(this@DriverInfoActivity, LoginActivity::class.java)
            }
            override fun onError(msg: String, code: Int) {}
        })
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Same success path as unregisterAccount, but it calls logout and has no confirmation step.
     */
    private fun onLogoutClick(view: View) {
        RetrofitManager().getService()?.logout()?.enqueue(object : RealCallback<EmptyBean>() {
            override fun onSuccess(bean: EmptyBean?, empty: Boolean) {
                SharedPrefs.put("token", "")
                Navigator().startActivityAndFinish(this@DriverInfoActivity, LoginActivity::class.java)
            }
            override fun onError(msg: String, code: Int) {}
        })
    }

    private fun onAboutUsClick(view: View) {
        Navigator().startActivity(this, AboutUsActivity::class.java)
    }

    private fun onUnregisterClick(view: View) {
        showUnregisterDialog()
    }

    private fun onSetPwdClick(view: View) {
        Navigator().startActivity(this, SetPwdActivity::class.java)
    }

    /**
     * setCancelable(false) means Back and outside taps do not close the dialog, so only its two
     * buttons end it. The texts are set after show(), which works because they live on the
     * inflated view the dialog holds. Each listener receives the dialog so it can dismiss it.
     */
    private fun showUnregisterDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setCancelable(false)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null)
        dialogBuilder.setView(view)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancle)
        val tvTitle = view.findViewById<TextView>(R.id.tv_dialog_title)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_ok)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val dialog = dialogBuilder.show()
        tvTitle.setVisibility(View.VISIBLE)
        tvTitle.setText("提示")
        tvContent.setText("是否确认注销账号")
        tvConfirm.setText("确认注销")
        tvCancel.setOnClickListener { v -> onDialogCancelClick(dialog, v) }
        tvConfirm.setOnClickListener { v -> onDialogConfirmClick(dialog, v) }
    }

    private fun onDialogCancelClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * The dialog is dismissed before the request starts, so it is gone whether the call succeeds
     * or fails.
     */
    private fun onDialogConfirmClick(dialog: AlertDialog, view: View) {
        dialog.dismiss()
        unregisterAccount()
    }

    override fun getLayoutResId(): Int = layoutResId

    /**
     * A missing extra yields null, which TextView shows as empty text. The header title is blanked
     * and the header image gets the back icon, which preworkAfterInit turns into the back button.
     */
    override fun init() {
        val name = intent.getStringExtra("name")
        val networkCarNo = intent.getStringExtra("networkCarNo")
        findViewById<TextView>(R.id.name).setText(name)
        findViewById<TextView>(R.id.tv_carno).setText(networkCarNo)
        findViewById<TextView>(R.id.tv_head).setText("")
        findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_back)
    }

    override fun preworkAfterInit() {
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.logout).setOnClickListener { onLogoutClick(it) }
        findViewById<RelativeLayout>(R.id.layout_about_us).setOnClickListener { onAboutUsClick(it) }
        findViewById<RelativeLayout>(R.id.layout_unregist_account).setOnClickListener { onUnregisterClick(it) }
        findViewById<RelativeLayout>(R.id.layout_set_pwd).setOnClickListener { onSetPwdClick(it) }
    }
}
