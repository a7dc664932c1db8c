/*
 * Wires a demo game screen to ClusterSdk. onCreate builds a column of buttons, one per SDK call,
 * then registers gameListener with the SDK. Each lifecycle override forwards its event to the
 * matching ClusterSdk hook after the super call. Every callback the SDK makes lands in
 * gameListener, which formats it and records it through tell into TOLD. TOLD is a synchronized
 * list that Screen.told reads by prefix while the run waits.
 */
package com.cybefen.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cybefen.channel.utils.DemoHelper;
import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.bean.PayInfo;
import com.cybefen.clustersdk.listener.GameListener;
import com.dordadex.ui.accountobtain.UserProtocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The example game's Activity: forwards its lifecycle to the SDK, prints each callback the game is
 * told, and has a button for each call a game makes.
 */
public class ExampleActivity extends Activity {
    /** What the game was told, in order. */
    public static final List<String> TOLD = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Records the event in TOLD, then echoes it to stdout. Screen.told matches entries with
     * startsWith, so each entry must begin with the callback's name, e.g. "loginSuccess <slug>
     * <token>".
     */
    public static void tell(String what) {
        TOLD.add(what);
        System.out.println("[game told] " + what);
    }

    /**
     * The single listener handed to the SDK in onCreate; each override only turns its arguments
     * into one space-separated string for tell.
     */
    private final GameListener gameListener = new GameListener() {
        @Override
        public void InitSuccess(boolean isSuccess) {
            tell("InitSuccess " + isSuccess);
        }

        @Override
        public void InitFail(boolean isSuccess) {
            tell("InitFail " + isSuccess);
        }

        @Override
        public void loginSuccess(LoginResultBean bean) {
            // Reads slug and token straight off bean, so a null bean would throw here before
            // anything is recorded.
            tell("loginSuccess " + bean.getSlug() + " " + bean.getToken());
        }

        @Override
        public void loginFail() {
            tell("loginFail");
        }

        @Override
        public void logoutCallback(boolean isSuccess) {
            tell("logoutCallback " + isSuccess);
        }

        @Override
        public void identifySuc(LoginResultBean bean) {
            tell("identifySuc " + bean.getSlug());
        }

        // loadType and message are recorded as they arrive, e.g. "identifyFail 2 <message>".
        @Override
        public void identifyFail(int loadType, String message) {
            tell("identifyFail " + loadType + " " + message);
        }

        @Override
        public void identifyCancel() {
            tell("identifyCancel");
        }

        @Override
        public void payFail(String message) {
            tell("payFail " + message);
        }

        @Override
        public void paySuccess(PayInfo payInfo) {
            // Records payState and extendInfo from the PayInfo; per PayInfo, a payState of 1 means
            // the goods were delivered.
            tell("paySuccess " + payInfo.payState + " " + payInfo.extendInfo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code with no ids, so Screen.press finds each button by its exact
        // label; renaming a label breaks ExampleRun's press calls.
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        addButton(buttons, "login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClusterSdk.login(ExampleActivity.this);
            }
        });
        addButton(buttons, "pay", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments go to ClusterSdk.pay by position. The order id appends the current
                // millis, so each press sends a different order, e.g. "order-1700000000000".
                ClusterSdk.pay(ExampleActivity.this, "600", "s1", "hero", "r1", "60 gems", "a bag of gems",
                        "order-" + System.currentTimeMillis(), "https://game.example/pay-notify", "cp-extra", android.R.drawable.sym_def_app_icon);
            }
        });
        addButton(buttons, "upload role", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClusterSdk.uploadRoleInfo("s1", "hero");
            }
        });
        addButton(buttons, "level up", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClusterSdk.uploadRoleLevelUp("s1", "hero", "12");
            }
        });
        addButton(buttons, "logout", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClusterSdk.logout(ExampleActivity.this);
            }
        });
        addButton(buttons, "protocol", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the protocol page for UserProtocol.SERVICE; ExampleRun closes it again
                // through the iv_close view.
                ClusterSdk.openProtocol(UserProtocol.SERVICE);
            }
        });
        addButton(buttons, "delete account", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClusterSdk.openDeleteAccount();
            }
        });
        // The SDK hooks run only after the buttons are in place. initListener is the only way the
        // SDK's callbacks reach TOLD.
        setContentView(buttons);

        ClusterSdk.onCreate(this);
        ClusterSdk.initListener(this, gameListener);
        new DemoHelper().getDeviceIds(this);
    }

    /**
     * Appends to parent in call order, so buttons stack top to bottom in the order onCreate adds
     * them.
     */
    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /**
     * Each lifecycle override calls super first, then passes the same event and this Activity to
     * ClusterSdk.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ClusterSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ClusterSdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ClusterSdk.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ClusterSdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClusterSdk.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three values are forwarded unfiltered, so the SDK sees the result of every activity
        // started for a result, whatever its requestCode.
        ClusterSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() keeps returning the launch intent; only the SDK
        // sees the new one.
        ClusterSdk.handleIntent(intent);
    }
}
