/*
 * Keeps the signed-in user in memory, backed by a User record stored in shared preferences, along
 * with the stored regId and notice strings. init must run first, and App.onCreate calls it,
 * because every accessor reads the lateinit instance. getUser reloads from storage when the memory
 * copy is null and falls back to an empty User, so it never returns null. login retries the save.
 * logout clears the cache, then polls until storage no longer yields a user before it broadcasts a
 * logout intent and runs the caller's callback.
 */
package com.milavel.wanzhongfilm.config

import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.view.View
import com.milavel.base.basic.BaseApplication
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.wanzhongfilm.ui.account.bean.User

class AccountHelper private constructor(){
    private var user: User? = null

    companion object {
        private lateinit var instances: AccountHelper

        fun init() {
            if (!(::instances.isInitialized)) {
                instances = AccountHelper()
            }
            // This runs on every call, so calling init again reloads the user from storage even
            // when the instance already exists.
            instances.user = SharedPreferencesHelper.loadFormSource(BaseApplication.mInstance, User::class.java)
        }

        fun isLogin(): Boolean {
            // Both id and token must be non-empty, so the empty User from getUser gives false.
            return getUserId().isNotEmpty() && getToken().isNotEmpty()
        }
        fun getUserId(): String {
            return getUser().id?:""
        }
        fun getToken(): String {
            return getUser().token?:""
        }
        fun getRegId(): String {
            return SharedPreferencesHelper.get(BaseApplication.mInstance, "regId", "")
        }
        fun setRegId(regId: String) {
            // Empty values are ignored, so an empty string cannot clear a stored regId.
            if (regId.isNotEmpty()) {
                SharedPreferencesHelper.set(BaseApplication.mInstance, "regId", regId)
            }
        }
        fun getNotice(): String {
            return SharedPreferencesHelper.get(BaseApplication.mInstance, "notice", "")
        }
        fun setNotice(notice: String) {
            // As with regId, an empty notice leaves the stored value unchanged.
            if (notice.isNotEmpty()) {
                SharedPreferencesHelper.set(BaseApplication.mInstance, "notice", notice)
            }
        }
        /**
         * 获取当前登录的用户信息
         *
         * @return User
         */
        @Synchronized
        fun getUser(): User {
            if (instances.user == null) {
                instances.user = SharedPreferencesHelper.loadFormSource(BaseApplication.mInstance, User::class.java)
            }
            // This is still null when nothing is stored, so an empty User takes its place and
            // callers need no null checks.
            if (instances.user == null) {
                instances.user = User()
            }
            return instances.user?: User()
        }

        /**
         * 刷新缓存中的用户数据
         *
         * @param user 新的User信息
         */
        fun updateUserCache(user: User): Boolean {
            instances.user = user
            // Memory is updated even when the save returns false.
            return SharedPreferencesHelper.save(BaseApplication.mInstance, user)
        }

        /**
         * 清除掉登录的用户信息
         */
        fun clearUserCache() {
            instances.user = null //清空内存
            SharedPreferencesHelper.remove(BaseApplication.mInstance, User::class.java) //清空文件中的信息
        }

        /**
         * 设置登录的新用户缓存
         *
         * @param user 登录的用户的信息
         * @return 保存成功提交数据
         */
        fun login(user: User): Boolean {
            // There are up to ten attempts, with a 100 ms sleep after each failure. If every save
            // fails, the calling thread is blocked for about 1000 ms before false is returned.
            for (i in 0..9) {
                val isSucceed = updateUserCache(user)//进行数据的保存
                if (isSucceed) { //保存成功，跳出循环
                    return true
                }
                SystemClock.sleep(100) //否则沉睡100ms
            }
            return false
        }

        /**
         * 退出操作
         *
         * @param view     任意控件，用于发送Handler
         * @param runnable 额外的需要执行的runnable
         */
        fun logout(view: View, runnable: Runnable? = null) {
            clearUserCache()
            // 做循环判断
            view.postDelayed(object : Runnable {
                override fun run() {
                    // Removing this runnable before it re-posts keeps only one copy queued on the
                    // view.
                    view.removeCallbacks(this)
                    // It re-posts every 200 ms while storage still loads a user and the id is
                    // non-empty, so it waits for the removal to take effect.
                    if (SharedPreferencesHelper.load(BaseApplication.mInstance, User::class.java) != null && getUserId().isNotEmpty()) {
                        view.postDelayed(this, 200)
                        return
                    }
                    // 发送一条退出广播
                    clearAndPostBroadcast()
                    // Exceptions from the caller's runnable are logged and not thrown on the
                    // view's thread.
                    try {
                        runnable?.run()
                    } catch (e: Exception) {
                        Log.e("AccountHelp: ",e.message.toString())
                    }
                }
            }, 200)
        }

        /**
         * 确保数据彻底退出
         */
        fun clearAndPostBroadcast() {
            // The cache is cleared again here, so it is empty even when this is called directly
            // and not through logout.
            clearUserCache()
            // 发送一条退出广播
            val intent = Intent("com.milavel.app.LOGOUT")
            BaseApplication.mInstance.sendBroadcast(intent)
        }
    }
}
