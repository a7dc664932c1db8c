/*
 * Holds the account the server returns on login. The same object is passed to the game's
 * loginSuccess and identifySuc. Only slug, token and is_authenticated have setters; the other
 * fields are read-only.
 */
package com.cybefen.clustersdk.bean;

/**
 * 登录结果，服务器登录接口返回的 data，也是回调给游戏的登录信息
 */
public class LoginResultBean {

    private String slug;
    private String token;
    private String tel;
    private String nick_name;
    private String account;
    /**
     * The getter repeats the field name, giving isIs_authenticated.
     */
    private boolean is_authenticated;

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTel() {
        return tel;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAccount() {
        return account;
    }

    public boolean isIs_authenticated() {
        return is_authenticated;
    }

    public void setIs_authenticated(boolean is_authenticated) {
        this.is_authenticated = is_authenticated;
    }
}
