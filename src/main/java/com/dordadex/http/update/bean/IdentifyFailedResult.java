/*
 * Read-only; account is null when the server omits it.
 */
package com.dordadex.http.update.bean;

import java.util.List;

/**
 * 实名认证冲突（code > 0 时的 data）: 该身份证已绑定的账号
 */
public class IdentifyFailedResult {
    private List<String> account;

    public List<String> getAccount() {
        return account;
    }
}
