/*
 * Saved accounts: an ordered list of usernames and a username-to-password map. Both start empty,
 * and the getters return the live collections, so callers change them in place.
 */
package com.dordadex.http.update.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地保存过的帐号：帐号列表（按保存顺序）和 帐号-密码 对照表
 */
public class UserNameCatchBean {

    private List<String> usernameInfo = new ArrayList<>();
    private Map<String, String> userpwdInfo = new HashMap<>();

    public List<String> getUsernameInfo() {
        return usernameInfo;
    }

    public Map<String, String> getUserpwdInfo() {
        return userpwdInfo;
    }
}
