// Stand-in for Tencent YSDK's UserLoginRet (com.tencent.ysdk.module.user), which no registry
// serves. flag 0 means a signed-in user; any other flag means there is no usable sign-in.
package com.tencent.ysdk.module.user;

public class UserLoginRet {

    public int flag = 1;
    public String msg = "";
    public String open_id = "";
    public int platform;
    public String pf = "";
    public String pf_key = "";

    private String accessToken = "";
    private String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    /** Stand-in wiring: YSDKApi fills the tokens of the user it signs in. */
    public void setTokens(String accessToken, String payToken) {
        this.accessToken = accessToken;
        this.payToken = payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", msg=" + msg + ", open_id=" + open_id
                + ", platform=" + platform + ", pf=" + pf + "}";
    }
}
