/*
 * Entry screen for account verification that offers a personal path and an institution path. Each
 * path is blocked with a toast if the user already holds a verified rank. The check runs once in
 * initWidget, and both buttons share its result.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper

class OAuthMainActivity : BaseActivity() {

    override fun initWidget() {
        super.initWidget()
        val layout = findViewById<QMUITopBarLayout>(R.id.topbar)
        layout.setTitle("加V认证")
        val alphaImageButton = layout.addLeftBackImageButton()
        DrawableCompat.setTint(alphaImageButton.drawable, Color.parseColor("#555555"))
        alphaImageButton.setOnClickListener {
            finish()
        }
        // A rank id containing "3" or "4" marks an already verified account
        val isAuth = AccountHelper.getUser().rankId?.contains("3")==true || AccountHelper.getUser().rankId?.contains("4")==true
        // isAuth treats a null rankId as unverified through the == true test. For example, "3" or
        // "34" gives true and "12" gives false. It is computed once, so a rank change while this
        // screen is open is not picked up.
        findViewById<ImageView>(R.id.bt_personal).setOnClickListener {
            if (isAuth){
                ToastUtil.show("您已认证过，不能重复认证！")
            }else{
                startActivity(Intent(this, PersonalOAuthActivity::class.java))
            }
        }
        // Same guard as the personal button; only the activity started differs.
        findViewById<ImageView>(R.id.bt_institution).setOnClickListener {
            if (isAuth){
                ToastUtil.show("您已认证过，不能重复认证！")
            }else{
                startActivity(Intent(this, InstitutionOAuthActivity::class.java))
            }
        }
    }

    override fun getContentView() = R.layout.activity_oauth_main

}
