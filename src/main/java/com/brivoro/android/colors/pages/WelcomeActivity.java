/*
 * Welcome screen that offers login or account creation. Each button records an analytics event and
 * opens NewLoginActivity with a web URL and title from resources, under request code 256 or 560.
 * When either returns, this screen finishes with RESULT_OK and a "RequestCode" extra of 100. If
 * the user has not logged in by the time the screen is destroyed, a leave event is tracked.
 */
package com.brivoro.android.colors.pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.base.BaseActivity;
import com.brivoro.android.colors.util.AnalyticsTracker;
import com.brivoro.android.colors.util.ApiRequests;

/**
 * ようこそ画面
 */
public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.button_new_account)
    Button buttonNewAccount;

    @BindView(R.id.button_login)
    Button buttonLogin;

    private void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackLogin();

                String url = getString(R.string.web_login_url);
                Intent intent = NewLoginActivity.createIntent(
                        WelcomeActivity.this,
                        url,
                        getString(R.string.login)
                );
                // The request code 256 marks the login flow, and 560 marks account creation.
                // onActivityResult checks for both values.
                startActivityForResult(intent, 256);
            }
        });

        buttonNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackNewAccount();

                String url = getString(R.string.web_new_account_url);
                Intent intent = NewLoginActivity.createIntent(
                        WelcomeActivity.this,
                        url,
                        getString(R.string.account_creation)
                );
                startActivityForResult(intent, 560);
            }
        });
    }

    @Override
    public void onCleanup() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked. Any result code, including a cancel, and any data from
        // the login screen lead to the same RESULT_OK finish.
        if (256 == requestCode || 560 == requestCode) {
            Intent intent = new Intent();
            // The 100 returned here lets the caller see that this screen was closed after the
            // login screen returned.
            intent.putExtra("RequestCode", 100);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. setupListeners, called afterwards, dereferences
        // the annotated fields, so they must be bound by then.
        super.setContentView(R.layout.activity_welcome);
        super.onCreate(savedInstanceState);

        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // 未ログインのまま閉じた場合はトラッキングする
        if (!ApiRequests.isLoggedIn(getApplicationContext())) {
            // Checked before super.onDestroy, while the application context is still reachable
            // through this activity.
            AnalyticsTracker.trackLeave();
        }

        super.onDestroy();
    }
}
