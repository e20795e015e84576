/*
 * Plain data holder for one user entry in lists such as search results and recommended users.
 */
package com.dalneno.foregroundpaper.mainbundle.bean;

/** A user in lists (search, recommended users). */
public class UserBean {
    public long userId;
    public String avatarUrl;
    public String nickname;
    public String summary;
    public int sex;
    public int followState;
    public int followerCount;
    public int worksCount;
}
