/*
 * Maps an error code to user text: 401 asks for sign-in, and any other code gives a retry message
 * carrying that code.
 */
package com.dalneno.corelib.network.model;

/** The text shown for an error code of a server request. */
public class ServerResultCode {
    public static final int NOT_SIGNED_IN = 401;

    public static String getMessage(int code) {
        if (code == NOT_SIGNED_IN) {
            return "请先登录";
        }
        return "请求失败，请重试（" + code + "）";
    }
}
