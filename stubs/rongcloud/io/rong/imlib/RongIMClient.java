// Stand-in for RongCloud IM (io.rong.imlib): the connection types. The chat service is not rebuilt,
// so no connection is ever made.
package io.rong.imlib;

public class RongIMClient {
    private RongIMClient() {
    }

    /** Why a connection failed. */
    public enum ErrorCode {
        /** No chat server can be reached (the stand-in has none). */
        SERVER_UNREACHABLE
    }

    /** State of the local message database; the stand-in keeps none, so reports no state. */
    public enum DatabaseOpenStatus {
    }

    /** Hears how a connect attempt ends. */
    public abstract static class ConnectCallbackEx {
        public abstract void onSuccess(String userId);

        public abstract void OnDatabaseOpened(DatabaseOpenStatus status);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }
}
