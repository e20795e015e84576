package com.baidu91.account.pay.callback;

/** Stand-in for the payment SDK's callback types (the SDK is not served by any registry). */
public class PayCallbacks {

    public interface PayListener {
        void onResult(int code, String msg);
    }
}
