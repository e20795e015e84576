package com.baidu91.account.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu91.account.login.callback.AccountCallbacks;

import felinkad.app.AppContext;
import felinkad.util.ThreadPool;

/** Stand-in for the account SDK's sign-in screen. */
public class LoginActivity extends Activity {
    private EditText nameView;
    private boolean signedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameView = new EditText(this);
        nameView.setHint("用户名");
        Button button = new Button(this);
        button.setText("登录");
        button.setOnClickListener(v -> signIn(nameView.getText().toString().trim()));
        root.addView(nameView);
        root.addView(button);
        setContentView(root);
    }

    private void signIn(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ThreadPool.execute(() -> {
            boolean ok = LoginManager.getInstance().signIn(name);
            AppContext.runOnUiThread(() -> {
                if (ok) {
                    signedIn = true;
                    AccountCallbacks.LoginListener listener = LoginManager.pendingListener;
                    LoginManager.pendingListener = null;
                    finish();
                    if (listener != null) {
                        listener.onResult(0, 0);
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountCallbacks.LoginListener listener = LoginManager.pendingListener;
        if (!signedIn && listener != null && isFinishing()) {
            LoginManager.pendingListener = null;
            listener.onResult(1, -1);
        }
    }
}
