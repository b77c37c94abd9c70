/*
 * Login form: a tap on the button checks that both fields are filled, hands them to AVUser.logIn
 * and closes the screen.
 */
package com.daltetec.xichuangzhu.lean.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;

public class LoginActivity extends Activity {

    private EditText name, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        name = (EditText) findViewById(R.id.login_name);
        password = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is trimmed, so spaces in a password are kept.
                String userName = name.getText().toString().trim();
                String userPassword = password.getText().toString();
                // An empty or blank name, or an empty password, shows a toast and leaves the
                // screen open.
                if (userName.isEmpty() || userPassword.isEmpty()) {
                    Toast.makeText(LoginActivity.this, R.string.login_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                AVUser.logIn(userName, userPassword);
                finish();
            }
        });
    }
}
