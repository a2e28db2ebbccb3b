/*
 * Base class that lets account screens close together. initData registers a local receiver for
 * ACTION_ACCOUNT_FINISH_ALL that calls finish, and also fetches the input method manager.
 * sendLocalReceiver broadcasts that action, so every account screen still registered, the sender
 * included, finishes. onDestroy unregisters the receiver. Until initData has run, mManager and
 * mInputMethodManager are null, so hideKeyBoard does nothing and sendLocalReceiver returns false.
 */
package com.milavel.wanzhongfilm.ui.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.milavel.base.basic.BaseViewModel;
import com.milavel.wanzhongfilm.config.BaseVMActivity;

/**
 * 描述: 登录相关界面的 Activity 基类
 */
public abstract class AccountBaseActivity<VM extends BaseViewModel> extends BaseVMActivity<VM> {

    /**
     * 关闭所有账号界面的广播 Action
     */
    public static final String ACTION_ACCOUNT_FINISH_ALL = "com.milavel.common.wanzhongfilm.action.finish.all";



    /**
     * 键盘输入管理器
     */
    protected InputMethodManager mInputMethodManager;
    /**
     * Created lazily in registerLocalReceiver and used for sending, registering and unregistering.
     */
    protected LocalBroadcastManager mManager;
    private BroadcastReceiver mReceiver;


    @Override
    protected void initData() {
        super.initData();

        //注册广播
        registerLocalReceiver();

        //获取输入法管理器
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 回退栈
        finish();
    }

    @Override
    protected void initWidget() {
        super.initWidget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 解注册广播
        if (mManager != null && mReceiver != null) {
            // Reached only when registration happened; an activity destroyed before initData ran
            // has nothing to unregister.
            mManager.unregisterReceiver(mReceiver);
        }
    }

    /**
     * 隐藏键盘操作
     *
     * @param windowToken Window
     */
    protected void hideKeyBoard(IBinder windowToken) {
        if (mInputMethodManager == null) {
            return;
        }
        if (mInputMethodManager.isActive()) {
            // Flag 0 hides the keyboard with no extra conditions.
            mInputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * 发送广播
     *
     * @return 是否发送成功
     */
    protected boolean sendLocalReceiver() {
        if (mManager != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_ACCOUNT_FINISH_ALL);
            // Returns true when at least one registered receiver matched the action.
            return mManager.sendBroadcast(intent);
        }
        return false;
    }

    /**
     * 注册广播
     */
    private void registerLocalReceiver() {
        if (mManager == null)
            mManager = LocalBroadcastManager.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ACCOUNT_FINISH_ALL);

        // Created once per activity, so the same receiver instance is later passed to
        // unregisterReceiver.
        if (mReceiver == null)
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Ignores any other action that reaches this receiver.
                    if (ACTION_ACCOUNT_FINISH_ALL.equals(intent.getAction()))
                        finish();
                }
            };

        mManager.registerReceiver(mReceiver, filter);
    }



}
