/*
 * Holds a guest account name and password as a pair, filled by the two-argument constructor and
 * read back through the getters.
 */
package com.dordadex.http.update.bean;

/**
 * 游客注册生成的帐号和密码
 */
public class YKRegiestResult {

    private String account;
    private String password;

    /**
     * Leaves both fields null.
     */
    public YKRegiestResult() {
    }

    public YKRegiestResult(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
