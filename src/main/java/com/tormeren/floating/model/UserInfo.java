/*
 * Plain holder for the user's fields, filled through setters and read back through getters. Sign
 * and avatar can be set but have no getter here. A new instance starts with every field null.
 */
package com.tormeren.floating.model;

/**
 * The signed-in user, as saved in prefs sp_name_main/user_info (AppConfig.loadUserInfo).
 */
public class UserInfo {

    private String uid;
    private String username;
    private String sign;
    private String avatar;
    private String email;

    public UserInfo() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
