/*
 * Shows an upgrade prompt for a Version passed in the launch bundle and, once storage write
 * permission is held, starts DownloadService with its download URL. initBundle reads the Version,
 * and initWidget derives the mandatory flag and wires both buttons. The upgrade button goes
 * through requestExternalStorage, which either downloads or asks EasyPermissions for the
 * permission. For a mandatory upgrade, cancel and Back only show a toast, and the screen stays
 * open after the download starts.
 */
package com.milavel.wanzhongfilm.main.upgrade

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.base.basic.BaseActivity
import com.milavel.base.bean.Version
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.ActivityHook
import com.milavel.base.view.SimplexToast
import com.milavel.headquarters.wanzhongfilm.R

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class UpgradeActivity : BaseActivity(), EasyPermissions.PermissionCallbacks, View.OnClickListener {
    private var mVersion: Version? = null

    companion object {
        const val RC_EXTERNAL_STORAGE: Int = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so it takes effect ahead of the base class's setup.
        ActivityHook.hookOrientation(this)
        super.onCreate(savedInstanceState)
    }

    override fun getContentView(): Int = com.milavel.wanzhongfilm.R.layout.activity_update

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * Called when the storage permission is refused; the confirm action opens the system
     * application settings, where the user can grant it by hand.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("温馨提示")
            .setMessage("需要开启星河视界对您手机的存储权限才能下载安装，是否现在开启")
            .addAction("取消")
            { dialog, _ -> dialog.dismiss() }
            .addAction(0, "确定", 2)
            { dialog, _ ->
                startActivity(Intent(Settings.ACTION_APPLICATION_SETTINGS))
                dialog.dismiss()
            }
            .create(currentDialogStyle)
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls the granted or denied callback and, on
        // grant, reruns the method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        try {
            // When the bundle is null or has no "param" entry, mVersion stays null, so mForce
            // later evaluates to false.
            mVersion = bundle?.getSerializable("param") as Version?
        } catch (e: Exception) {

        }
        return super.initBundle(bundle)
    }

    private var mForce: Boolean = false

    override fun initWidget() {
        super.initWidget()
        // Stretches the window to fill the screen in both directions.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // Flag "1" marks a mandatory upgrade that cannot be skipped
        mForce = "1" == mVersion?.flag
        findViewById<QMUIRoundButton>(com.milavel.wanzhongfilm.R.id.bt_upgrade).setOnClickListener(this)
        findViewById<QMUIRoundButton>(com.milavel.wanzhongfilm.R.id.bt_cancle).setOnClickListener(this)
    }

    /**
     * EasyPermissions reinvokes this after the permission is granted, so the download starts
     * without a second tap.
     */
    @AfterPermissionGranted(RC_EXTERNAL_STORAGE)
    fun requestExternalStorage() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DownloadService.startService(this, mVersion?.downloadUrl)
            // A mandatory upgrade keeps this screen open after the download starts, so the user
            // cannot go on into the app.
            if (!mForce)
                finish()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "需要开启星河视界对您手机的存储权限才能下载安装",
                RC_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_upgrade -> requestExternalStorage()
            R.id.bt_cancle -> {
                if (mForce) {
                    SimplexToast.show("更新后方可使用！")
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Back is swallowed for a mandatory upgrade; otherwise the screen closes as usual.
     */
    override fun onBackPressed() {
        if (mForce) {
            SimplexToast.show("您只有更新版本后才能继续使用！")
            return
        }
        super.onBackPressed()
    }
}
