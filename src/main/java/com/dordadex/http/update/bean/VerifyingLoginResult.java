/*
 * Data for a login that needs a further step: type selects the flow, access_token and login_d come
 * with it, users lists the candidate accounts, and introductionText supplies the page texts.
 */
package com.dordadex.http.update.bean;

import java.util.List;

/**
 * 登录需要验证时（code>0 且 data 带 users）返回的 data：
 * type 为 check_by_account / check_by_login（选择子帐号）或 check_by_uc_account / check_by_uc_tel（帐号升级）
 */
public class VerifyingLoginResult {

    private String type;
    private String access_token;
    private boolean login_d;
    private List<UsersBean> users;
    /**
     * Convert's Gson has no naming policy, so this camelCase field maps only from a JSON key
     * spelled exactly introductionText, unlike the snake_case fields above it.
     */
    private IntroductionText introductionText;

    public String getType() {
        return type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public boolean isLogin_d() {
        return login_d;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public IntroductionText getIntroductionText() {
        return introductionText;
    }

    public static class UsersBean {

        private String user;
        private String slug;
        private String user_type;   // account / tel
        private String account;
        private boolean authenticated;
        private boolean can_not_me;

        //列表中是否选中，仅界面使用
        public boolean isSelected;

        public String getUser() {
            return user;
        }

        public String getSlug() {
            return slug;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getAccount() {
            return account;
        }

        public boolean isAuthenticated() {
            return authenticated;
        }

        public boolean isCan_not_me() {
            return can_not_me;
        }

        /**
         * The only setter among the server fields, so can_not_me can be changed locally after
         * parsing; isSelected is instead a public field written directly by the list.
         */
        public void setCan_not_me(boolean can_not_me) {
            this.can_not_me = can_not_me;
        }
    }
}
