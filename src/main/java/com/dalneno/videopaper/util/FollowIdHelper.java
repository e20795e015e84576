/*
 * Joins user ids with commas and no trailing comma: ids 7 and 9 give "7,9", and a null or empty
 * list gives an empty string.
 */
package com.dalneno.videopaper.util;

import com.dalneno.foregroundpaper.mainbundle.bean.UserBean;

import java.util.List;

/** Builds the id lists that follow calls send. */
public class FollowIdHelper {

    public static String buildIdString(List<UserBean> users) {
        StringBuilder sb = new StringBuilder();
        if (users != null) {
            for (UserBean user : users) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(user.userId);
            }
        }
        return sb.toString();
    }
}
