package com.baidu91.account.pay.callback;

/**
 * Stand-in for the payment SDK's callback types (the SDK is not served by any registry).
 */
public class PayCallbacks {

    /** code 0 = paid; any other code = not paid, with msg saying why. */
    public interface PayListener {
        void onResult(int code, String msg);
    }
}
