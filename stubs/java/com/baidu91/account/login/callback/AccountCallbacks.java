package com.baidu91.account.login.callback;

/** Stand-in for the account SDK's callback types (the SDK is not served by any registry). */
public class AccountCallbacks {

    public interface LoginListener {
        void onResult(int code, int resp);
    }

    public interface RegisterListener {
        void onSubmit();

        void onSuccess();

        void onFail();
    }
}
