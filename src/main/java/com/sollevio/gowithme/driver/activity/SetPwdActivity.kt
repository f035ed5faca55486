/*
 * Sets or changes the password; isFirstSet only chooses the screen title. onSubmitClick validates
 * the two fields locally and, if every check passes, sends the password. It closes the screen on
 * success and shows the server's error otherwise.
 */
package com.sollevio.gowithme.driver.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.sollevio.gowithme.driver.R
import com.sollevio.gowithme.driver.base.BaseActivity
import com.sollevio.gowithme.driver.base.RealCallback
import com.google.android.material.textfield.TextInputEditText
import network.RetrofitManager
import java.util.regex.Pattern

class SetPwdActivity : BaseActivity() {
    /**
     * Defaults to true when the launching intent has no "isFirstSet" extra.
     */
    private var isFirstSet = true

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onSubmitClick(v: View) {
        val pwd = findViewById<TextInputEditText>(R.id.editPwd).text.toString().trim()
        val confirmPwd = findViewById<TextInputEditText>(R.id.editPwdConfirm).text.toString().trim()
        // Checks run in order (match, length, composition), and the first failure shows its toast
        // and returns before anything is sent.
        if (pwd != confirmPwd){
            Toast.makeText(this@SetPwdActivity, "两次密码不一致", Toast.LENGTH_SHORT).show()
            return
        }

        if (pwd.length < 8){
            Toast.makeText(this@SetPwdActivity, "密码不能少于8位", Toast.LENGTH_SHORT).show()
            return
        }

        if (!isValidPassword(pwd)){
            Toast.makeText(this@SetPwdActivity, "密码不符合规范，必须包含大小写英文字母和数字，长度8位及以上", Toast.LENGTH_SHORT).show()
            return
        }

        RetrofitManager().getService()?.setPassword(pwd)?.enqueue(object : RealCallback<String>(){
            override fun onSuccess(body: String?, empty: Boolean){
                Toast.makeText(this@SetPwdActivity, "密码设置成功", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onError(error: String, code: Int) {
                Toast.makeText(this@SetPwdActivity, error, Toast.LENGTH_LONG).show()
            }

        })
    }

    /**
     * Needs at least one digit, one lowercase letter and one uppercase letter, and then only ASCII
     * letters and digits overall. For example, "Abcdefg1" passes and "abcdefg1" fails for lack of
     * an uppercase letter. "Abcdefg1!" sets all three flags but fails the regex on '!'. The
     * Character checks also accept letters such as 'é', which the regex then rejects.
     */
    private fun isValidPassword(password: String):Boolean{
        var letter = false
        var num = false
        var upper = false

        for(a in password){
            if(Character.isDigit(a)){
                num = true
            }else if(Character.isLowerCase(a)){
                letter = true
            }else if(Character.isUpperCase(a)){
                upper = true
            }
        }

        if(num && letter && upper){
            var regex = "^[a-zA-Z0-9]+$"
            return Pattern.matches(regex, password)
        }else{
            return false
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_set_pwd

    override fun init() {
        isFirstSet = intent.getBooleanExtra("isFirstSet", true)

        findViewById<ImageView>(R.id.iv_head).setImageResource(R.drawable.selector_back_bt)
        findViewById<TextView>(R.id.tv_head).text = if (isFirstSet) "设置密码" else "修改密码"
    }

    override fun preworkAfterInit() {
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { v -> onBackClick(v) }
        findViewById<TextView>(R.id.tv_next).setOnClickListener { v -> onSubmitClick(v) }
    }
}
