/*
 * Holds only the tips string, which JsonCallback's default failure hook shows as a toast.
 */
package com.dordadex.http.update.bean;

/**
 * 登录失败时返回的 data，带有提示语
 */
public class LoginFailedResult {

    private String tips;

    public String getTips() {
        return tips;
    }
}
