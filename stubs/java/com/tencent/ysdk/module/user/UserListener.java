// Stand-in for Tencent YSDK's user listener (com.tencent.ysdk.module.user), which no registry
// serves: the sign-in result arrives here, on the main thread.
package com.tencent.ysdk.module.user;

public interface UserListener {

    void OnLoginNotify(UserLoginRet ret);
}
