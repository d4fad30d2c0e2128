/*
 * Account record parsed from JSON, with the keys avatar, name and username mapped onto userIcon,
 * showName and userAccount. RevogiData treats a user with an empty regid as not logged in. Because
 * regid starts as an empty string, a fresh instance counts as logged out.
 */
package com.torrerel.home.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo extends Entity {


    public UserInfo() {
    }

    private String regid = "";
    @SerializedName("avatar")
    private String userIcon;
    @SerializedName("name")
    private String showName = "";
    @SerializedName("username")
    private String userAccount;
    private String passWord;
    /**
     * setIsAutoLogin and setAutomaticLogin both write this one field, so either call has the same
     * effect.
     */
    private boolean isAutomaticLogin = false;
    /**
     * Protected, so subclasses can set it directly as well as through setThirdLogin.
     */
    protected boolean isThirdLogin;

    public String getRegid() {
        return regid;
    }

    public void setRegid(String regid) {
        this.regid = regid;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public boolean isAutomaticLogin() {
        return isAutomaticLogin;
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        this.isAutomaticLogin = isAutoLogin;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setAutomaticLogin(boolean isAutomaticLogin) {
        this.isAutomaticLogin = isAutomaticLogin;
    }

    public boolean isThirdLogin() {
        return isThirdLogin;
    }

    public void setThirdLogin(boolean thirdLogin) {
        this.isThirdLogin = thirdLogin;
    }

    @Override
    public String toString() {
        // Prefixes the id from Entity and includes every field of this class, passWord among them.
        return getId() + "==UserInfo{" +
                "regid='" + regid + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", showName='" + showName + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", passWord='" + passWord + '\'' +
                ", isAutomaticLogin=" + isAutomaticLogin +
                ", isThirdLogin=" + isThirdLogin +
                '}';
    }
}
