package com.cybefen.clustersdk;

import com.cybefen.example.ExampleActivity;
import com.cybefen.example.ExampleApplication;
import com.cybefen.example.Screen;
import com.dordadex.stub.StubServer;
import com.dordadex.stub.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(StubServerRunner.class)
@Config(application = ExampleApplication.class)
public class PasswordLoginTest {
    @Test
    public void passwordLogin() {
        StubServer server = StubServerRunner.server();
        server.addAccount("demo", "123456", "13800138000").authenticated = true;
        Screen.launch(ExampleActivity.class);
        Screen.tap("tv_agree");
        Screen.press("暂不授权");
        assertTrue(Screen.told("InitSuccess", 15000));
        Screen.press("login");
        System.out.println(Screen.show());
        Screen.type("et_dialog_loginlayout_input_username", "demo");
        Screen.type("et_dialog_loginlayout_inputpwd", "123456");
        Screen.tap("cb_dialog_ykregiest_user_protocol");
        Screen.tap("btn_dialog_loginlayout_login");
        assertTrue(Screen.told("loginSuccess", 15000));
        System.out.println(Screen.show());
        System.out.println(ExampleActivity.TOLD);
    }
}
