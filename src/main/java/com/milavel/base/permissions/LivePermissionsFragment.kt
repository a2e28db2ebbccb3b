/*
 * Requests runtime permissions from a fragment and reports the outcome through liveData.
 * requestPermissions sends them under one fixed request code, and the result callback sorts each
 * denied permission by whether a rationale may still be shown, then posts a single
 * LivePermissionResult.
 */
package com.milavel.base.permissions

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

/**
 * <pre>
 *     desc  : 封装 Activity onRequestPermissionsResult 请求结果
 * </pre>
 */
class LivePermissionsFragment : Fragment() {
    companion object {
        private const val PERMISSION_REQUEST_CODE = 10000
    }

    /**
     * Created on first access; callers observe the same instance that the result callback writes
     * to.
     */
    val liveData by lazy { MutableLiveData<LivePermissionResult>() }

    // <editor-fold defaultstate="collapsed" desc="Request permissions">
    fun requestPermissions(permissions: Array<out String>) {
        requestPermissions(permissions, PERMISSION_REQUEST_CODE)
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="On request permissions result.">
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results under other request codes are ignored and post nothing.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            val deniedPermission = mutableListOf<String>()
            val deniedRationalePermission = mutableListOf<String>()
            for (i in grantResults.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // A false answer here files the permission as finally denied.
                    if (shouldShowRequestPermissionRationale(permissions[i])) {
                        // 拒绝了权限，但仍可说明理由后再次申请
                        deniedRationalePermission.add(permissions[i])
                    } else {
                        // 拒绝了权限，且不再显示申请理由
                        deniedPermission.add(permissions[i])
                    }
                }
            }
            // Rationale denials win: with CAMERA denied but still askable and SMS denied for good,
            // only DeniedRationale([CAMERA]) is posted. Empty grantResults leave both lists empty
            // and post Granted.
            if (deniedPermission.isEmpty() && deniedRationalePermission.isEmpty()) {
                // 所有权限都同意了
                liveData.value = LivePermissionResult.Granted
            } else if (deniedRationalePermission.isNotEmpty()) {
                // 拒绝授权，可说明理由
                liveData.value = LivePermissionResult.DeniedRationale(deniedRationalePermission.toTypedArray())
            } else if (deniedPermission.isNotEmpty()) {
                // 拒绝授权
                liveData.value = LivePermissionResult.Denied(deniedPermission.toTypedArray())
            }
        }
    }

    // </editor-fold>
}
