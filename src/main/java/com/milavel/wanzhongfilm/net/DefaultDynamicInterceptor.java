/*
 * Adds token and userId from AccountHelper to the outgoing parameter map of each request, except
 * when the request URL contains one of a fixed list of fragments. dynamic is the hook this class
 * overrides, and isAdd decides from getHttpUrl whether the two entries go in.
 */
package com.milavel.wanzhongfilm.net;

import com.milavel.base.net.BaseDynamicInterceptor;
import com.milavel.wanzhongfilm.config.AccountHelper;

import java.util.TreeMap;

import timber.log.Timber;

/**
 * 描述:参数拦截器动态添加
 */
public class DefaultDynamicInterceptor extends BaseDynamicInterceptor<DefaultDynamicInterceptor> {
    @Override
    public TreeMap<String, String> dynamic(TreeMap<String, String> mDynamic) {
        if (isAdd()) {
            mDynamic.put("token", AccountHelper.Companion.getToken());
            mDynamic.put("userId", AccountHelper.Companion.getUserId());
        }
        return mDynamic;
    }

    private boolean isAdd() {
        if (null != getHttpUrl()) {
            Timber.e(getHttpUrl().toString());
            // This is a plain substring test on the full URL text, so a fragment matching
            // anywhere, query included, suppresses both entries; a null URL skips this test and
            // the entries are added.
            if (getHttpUrl().toString().contains("https://api.weixin.qq.com")
                    || getHttpUrl().toString().contains("beforUser/selectUserInforPhone.do")
                    || getHttpUrl().toString().contains("search/selectUserHomePagePhone.do")
                    || getHttpUrl().toString().contains("actorData/selectActorDataDetailPhone.do")
                    || getHttpUrl().toString().contains("actorData/selectActorDetailPhotoPhone.do")
                    || getHttpUrl().toString().contains("beforUser/saveUserWechatPhone.do")) {
                return false;
            }
        }
        return true;
    }
}
