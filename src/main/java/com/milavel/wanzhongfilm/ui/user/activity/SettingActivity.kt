/*
 * Builds the user settings screen: it routes the screen's rows and buttons to one onClick
 * dispatcher, keeps the notice field in step with the value AccountHelper stores, and refreshes
 * the cache size and login-dependent controls on every resume. Logging out goes from a
 * confirmation dialog straight to logout(). Account removal goes from a dialog to
 * SettingViewModel.removeAccount(), and only when removeAccountResp emits does the observer
 * dismiss the progress dialog and run the same logout() path. Agreement and privacy pages open in
 * WebActivity, with a WebActivity.Params passed under the "param" extra.
 */
package com.milavel.wanzhongfilm.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.FileUtil
import com.milavel.base.utils.MethodsCompat
import com.milavel.base.utils.UIHelper
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.base.view.SimplexToast
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.main.WebActivity
import com.milavel.wanzhongfilm.ui.account.bean.LoginEvent
import com.milavel.wanzhongfilm.ui.user.viewmodel.SettingViewModel
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseVMActivity<SettingViewModel>(), View.OnClickListener {

    override fun getContentView(): Int {
        return R.layout.activity_setting
    }

    override fun initWidget() {
        super.initWidget()
        val qmuiTopbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        qmuiTopbar.setTitle("设置")
        val leftBack = qmuiTopbar.addLeftBackImageButton()
        // Tints the back arrow's drawable in place so it matches the grey title styling; a click
        // simply finishes the activity.
        DrawableCompat.setTint(leftBack.drawable, Color.parseColor("#555555"))
        leftBack.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_cache).setOnClickListener(this)
        findViewById<Button>(R.id.bt_logout).setOnClickListener(this)
        findViewById<TextView>(R.id.removeAccountTv).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pwd_state).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_feedback).setOnClickListener(this)
        // The whole row, not the Switch, gets the listener, so toggling is driven by onClick and
        // the Switch only mirrors notice.
        findViewById<RelativeLayout>(R.id.rlSwitch).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_bind).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_protocal).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_declare).setOnClickListener(this)

        // The switch is checked only for exactly "1"; any other stored value, such as "0", shows
        // it unchecked.
        notice = AccountHelper.getNotice()
        findViewById<Switch>(R.id.btnSwitch).isChecked = notice == "1"
    }

    // "1" means notifications are switched on, "0" off
    var notice: String = "1"

    override fun providerVMClass(): Class<SettingViewModel>? {
        return SettingViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()

        // Runs on each emission of removeAccountResp and closes the progress dialog opened in
        // removeAccountDialog before clearing the local login.
        mViewModel.removeAccountResp.observe(this) {
            dismissProgressDialog()
            logout()
            SimplexToast.show("注销成功!")
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume, so the size is current again after returning from another
        // screen.
        calculateCacheSize()
        if (AccountHelper.isLogin()) {
            findViewById<Button>(R.id.bt_logout).visibily()
            findViewById<TextView>(R.id.removeAccountTv).visibily()
            // The password label is only updated while logged in; when logged out its text is left
            // as it was.
            val password = AccountHelper.getUser().password
            if (password.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_pwd_state).text = "未设置"
            } else {
                findViewById<TextView>(R.id.tv_pwd_state).text = "已设置"
            }

        } else {
            findViewById<Button>(R.id.bt_logout).gone()
            findViewById<TextView>(R.id.removeAccountTv).gone()
        }
    }

    /**
     * Adds up the sizes of the internal files directory, the internal cache directory and the
     * external cache directory.
     */
    private fun calculateCacheSize() {
        var cacheSize: Long = 0
        cacheSize += FileUtil.getDirSize(filesDir)
        cacheSize += FileUtil.getDirSize(cacheDir)
        cacheSize += FileUtil.getDirSize(MethodsCompat.getExternalCacheDir(this))
        var cacheSizeString = "0KB"
        // A zero total shows "0KB"; otherwise FileUtil formats the byte count.
        if (cacheSize > 0) cacheSizeString = FileUtil.formatFileSize(cacheSize)
        findViewById<TextView>(R.id.tv_cache).text = cacheSizeString
    }

    private fun logout() {
        // Posts LoginEvent(false) before AccountHelper.logout runs, so subscribers are told of the
        // logout even if the call below throws.
        EventBus.getDefault().post(LoginEvent(false))
        try {
            AccountHelper.logout(findViewById<Button>(R.id.bt_logout)) {
                SimplexToast.show("退出成功")
                findViewById<Button>(R.id.bt_logout).visibility = View.GONE
                findViewById<TextView>(R.id.removeAccountTv).gone()
            }
        } catch (e: Exception) {
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cache -> {
                // After the clear finishes, the label is set to "0KB" directly rather than
                // measuring the directories again.
                UIHelper.clearAppCache(true) {
                    findViewById<TextView>(R.id.tv_cache).text = "0KB"
                }
            }
            R.id.bt_logout -> logoutDialog()
            R.id.removeAccountTv -> removeAccountDialog()
            // Only opens SetPwdActivity when the user has a non-empty tel; otherwise the click
            // does nothing.
            R.id.tv_pwd_state -> {
                val tel = AccountHelper.getUser().tel
                if (!tel.isNullOrEmpty()) {
                    val intent = Intent(this, SetPwdActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.rlSwitch -> {
                // Any value other than "1" flips to "1", so "0" becomes "1" and "1" becomes "0";
                // the new value is saved through AccountHelper.setNotice.
                notice = if (notice == "1") "0" else "1"
                findViewById<Switch>(R.id.btnSwitch).isChecked = notice == "1"
                AccountHelper.setNotice(notice)
            }
            R.id.tv_feedback -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
            R.id.tv_bind -> {
                startActivity(Intent(this, AccountBindActivity::class.java))
            }
            R.id.tv_protocal -> {
                val params =
                    WebActivity.Params("用户协议", "http://www.cinema-portal.example:8080/about/detailhelpPagePhone.do?id=2")
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("param", params)
                startActivity(intent)
            }
            R.id.tv_declare -> {
                val params =
                    WebActivity.Params("隐私政策", "http://www.cinema-portal.example:8080/about/detailhelpPagePhone.do?id=3")
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("param", params)
                startActivity(intent)
            }
        }
    }

    private fun removeAccountDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("温馨提示")
            .setMessage("注销后将无法找回账号信息，您确认要注销账号吗？\n")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                // The progress dialog stays up until removeAccountResp emits and the observer
                // dismisses it.
                showProgressDialog()
                mViewModel.removeAccount()
            }
            .create(currentDialogStyle).show()
    }

    private fun logoutDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("温馨提示")
            .setMessage("您确认要退出登录吗？")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                logout()
                // logout() runs before the dialog is dismissed, so its toast and hidden buttons
                // are applied while the dialog is still open.
                dialog.dismiss()
            }
            .create(currentDialogStyle).show()
    }

}
