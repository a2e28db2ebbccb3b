package com.milavel.base.permissions

/**
 * <pre>
 *     desc  : 封装权限请求结果(已授权、已拒绝、已拒绝且需向用户说明理由)
 * </pre>
 */
sealed class LivePermissionResult {
    /** 拒绝权限，仍可向用户说明理由后再次申请 */
    class DeniedRationale(val permissions: Array<out String>) : LivePermissionResult()
    /** 拒绝权限，且不应再显示申请理由 */
    class Denied(val permissions: Array<out String>) : LivePermissionResult()
    /** 申请通过 */
    object Granted : LivePermissionResult()
}
