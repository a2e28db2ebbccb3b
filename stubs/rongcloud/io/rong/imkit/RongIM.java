// Stand-in for RongCloud IM (io.rong.imkit): the chat service is not rebuilt. User profiles are kept
// in memory, and connecting always fails because there is no server to reach.
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<>();
    private UserInfoProvider userInfoProvider;
    private boolean cacheProvidedUserInfo;

    private RongIM() {
    }

    /** Looks up the profile of a user the cache does not hold. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Reports {@link RongIMClient.ErrorCode#SERVER_UNREACHABLE} on the main thread. */
    public static void connect(String token, final RongIMClient.ConnectCallbackEx callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(RongIMClient.ErrorCode.SERVER_UNREACHABLE));
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        INSTANCE.userInfoProvider = provider;
        INSTANCE.cacheProvidedUserInfo = isCacheUserInfo;
    }

    /** Puts the profile in the cache in place of any held for the same user. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }
}
