/*
 * Shows the update notice layout, binds its views with ButterKnife and wires one button so a tap
 * calls ActivityLauncher.openGooglePlay with this activity.
 */
package com.brivoro.android.colors.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.util.ActivityLauncher;

/**
 * アップデート案内Activity
 */
public class UpdateApkActivity extends AppCompatActivity {

    @BindView(R.id.buttonOpenGooglePlay)
    Button mButtonOpenGooglePlay;
    @BindView(R.id.linearLayoutBottomMenu)
    LinearLayout mLinearLayoutBottomMenu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_apk);
        // Must follow setContentView, because bind looks up the IDs in the content just set and
        // throws if either required view is missing.
        ButterKnife.bind(this);

        mButtonOpenGooglePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openGooglePlay(UpdateApkActivity.this);
            }
        });
    }
}
