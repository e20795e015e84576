package com.baidu91.account.login.model;

/** Stand-in for the account SDK's user bean (the SDK is not served by any registry). */
public class UserInfo {
    public long uid;
    public int sex;
    public String nickName;
    public String avatarUrl;
    public String birthday;
    public String location;
    public String sign;
    public int level;
    public int experience;
    public String webUrl;
}
