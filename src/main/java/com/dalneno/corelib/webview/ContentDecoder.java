/*
 * Decodes Base64 text with the default flags into a UTF-8 string. Null input or malformed Base64
 * (IllegalArgumentException) gives null.
 */
package com.dalneno.corelib.webview;

import android.util.Base64;

import java.nio.charset.Charset;

/** Remote content travels Base64-encoded (UTF-8 text). */
public class ContentDecoder {

    public static String decode(String content) {
        if (content == null) {
            return null;
        }
        try {
            return new String(Base64.decode(content, Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
