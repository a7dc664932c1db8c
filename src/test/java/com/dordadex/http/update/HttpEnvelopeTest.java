/*
 * Drives the SDK's own requests with a Told callback, which records each hook the layer calls, in
 * order, ending with "finish". Each test then compares that list with the expected one. A success
 * hands on the data and saves the token. A negative code goes to onError with the server's
 * message. Positive codes reach onLoginException, onLoginFailedException or
 * onIdentifyFailedException. A refused connection goes to onError with CODE_LOCAL_ERROR. An HTTP
 * 401 during play logs the player out.
 */
package com.dordadex.http.update;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.bean.IdentifyFailedResult;
import com.dordadex.http.update.bean.LoginFailedResult;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;
import com.dordadex.user.UserUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The {code, message, data} envelope as HandleErrorInterceptor and JsonCallback hand it to callers,
 * through the SDK's own requests against the stand-in server.
 */
@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class HttpEnvelopeTest {
    private final StubServer server = StubServerRunner.server();

    /** Records which hook the layer called, then "finish". */
    private static class Told<T> extends JsonCallback<T> {
        /**
         * Each hook appends one string, so the list shows both which hooks ran and their order;
         * body is set only on success.
         */
        final List<String> got = new ArrayList<>();
        T body;

        @Override
        public void onSuccess(Response<T> response) {
            body = response.body();
            got.add("success");
        }

        @Override
        public void onError(String msg, int code) {
            got.add("error " + code + " " + msg);
        }

        @Override
        public void onLoginException(VerifyingLoginResult result) {
            got.add("users " + result.getUsers().size());
        }

        /**
         * Runs JsonCallback's own handling first, then records the tips.
         */
        @Override
        public void onLoginFailedException(LoginFailedResult result) {
            super.onLoginFailedException(result);
            got.add("tips " + result.getTips());
        }

        @Override
        public void onIdentifyFailedException(IdentifyFailedResult result) {
            got.add("account " + result.getAccount());
        }

        @Override
        public void onFinish() {
            got.add("finish");
        }

        /**
         * Ignores waitFor's result: if "finish" never comes within 15 s, the list comparison in
         * the caller fails instead.
         */
        List<String> await() {
            Screen.waitFor(() -> got.contains("finish"), 15000);
            return got;
        }
    }

    private Told<LzyResponse<LoginResultBean>> login(String account, String password) {
        // The anonymous subclass keeps the type argument LzyResponse<LoginResultBean> in its
        // generic superclass, which a plain new Told<...>() would lose.
        Told<LzyResponse<LoginResultBean>> told = new Told<LzyResponse<LoginResultBean>>() {
        };
        HttpManager.userLogin(account, password, told);
        told.await();
        return told;
    }

    @Test
    public void successHandsOnDataAndTheTokenJoinsLaterRequests() {
        server.addAccount("env_ok", "123456", null);
        Told<LzyResponse<LoginResultBean>> told = login("env_ok", "123456");
        // Only success, then finish; no error hook ran.
        assertEquals(Arrays.asList("success", "finish"), told.got);
        assertEquals(server.account("env_ok").slug, told.body.data.getSlug());
        // The token from the response is the one UserUtils now holds.
        assertEquals(told.body.data.getToken(), UserUtils.getUserToken());
        // the session call succeeds only with the saved token as Authorization
        Told<LzyResponse<LoginResultBean>> info = new Told<LzyResponse<LoginResultBean>>() {
        };
        HttpManager.userInfo(info);
        assertEquals(Arrays.asList("success", "finish"), info.await());
    }

    @Test
    public void negativeCodeGoesToOnErrorWithTheServerMessage() {
        server.addAccount("env_neg", "123456", null);
        // A wrong password yields code -1, and the server's message reaches onError unchanged.
        assertEquals(Arrays.asList("error -1 账号或密码错误", "finish"), login("env_neg", "bad-pwd").got);
    }

    @Test
    public void positiveCodesGoToTheirOwnHooks() {
        StubServer.Account main = server.addAccount("env_users", "123456", null);
        // With check_by_account and one related account, login returns the users list, whose size
        // 1 is recorded.
        main.checkType = "check_by_account";
        main.related.add(server.addAccount("env_sub", "123456", null));
        assertEquals(Arrays.asList("users 1", "finish"), login("env_users", "123456").got);

        server.addAccount("env_tips", "123456", null).tips = "账号已冻结";
        // A tips value routes to onLoginFailedException, and the latest toast shows the same text.
        assertEquals(Arrays.asList("tips 账号已冻结", "finish"), login("env_tips", "123456").got);
        assertEquals("账号已冻结", ShadowToast.getTextOfLatestToast());

        server.addAccount("env_other", "123456", null).idCode = "11010119900307777X";
        // env_other already holds the ID number below, so certifying env_id with it is refused
        // with the owning account, recorded as [env_other].
        login(server.addAccount("env_id", "123456", null).account, "123456");
        Told<SimpleResponse> certify = new Told<SimpleResponse>() {
        };
        HttpManager.realNameCertify("张三", "11010119900307777X", certify);
        assertEquals(Arrays.asList("account [env_other]", "finish"), certify.await());
    }

    @Test
    public void networkFailureGoesToOnErrorWithALocalCode() throws Exception {
        int closed;
        // Port 0 gets a free port; closing the socket leaves nothing listening there, so the post
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Told<SimpleResponse> told = new Told<SimpleResponse>() {
        };
        // Keeps the activation path and swaps only the base URL for the closed port.
        OkGo.<SimpleResponse>post(HttpConstants.SDKACTIVATION.replace(server.baseUrl(), "http://127.0.0.1:" + closed + "/"))
                .execute(told);
        assertEquals(Arrays.asList("error " + JsonCallback.CODE_LOCAL_ERROR + " 网络异常，请稍后重试", "finish"), told.await());
    }

    @Test
    public void http401LogsTheLoggedInPlayerOut() throws Exception {
        server.addAccount("env_401", "123456", null).authenticated = true;
        Screen.startGame();
        Screen.press("login");
        Screen.passwordLogin("env_401", "123456");
        assertTrue(Screen.told("loginSuccess", 15000));
        // the session ends on the server; the next call of the game answers 401
        new OkHttpClient().newCall(new Request.Builder().url(HttpConstants.USER_LOGOUT)
                .header("Authorization", UserUtils.getAuth()).build()).execute().close();
        // The next SDK call carries the now ended session, so the 401 it gets leads to
        // logoutCallback true and a cleared login state.
        Screen.press("upload role");
        assertTrue(Screen.told("logoutCallback true", 15000));
        assertFalse(UserUtils.getLoginOkState());
    }
}
