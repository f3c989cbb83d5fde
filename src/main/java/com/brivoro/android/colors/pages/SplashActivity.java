/*
 * Runs at launch and sends the user to PageActivity. It first clears the stored "TargetTab" entry
 * and passes the app's files directory to the native engine. If no visitor ID is stored, it asks
 * the API for one asynchronously; otherwise it goes straight on. Either path ends in
 * startNextScreen, which loads home data and opens PageActivity in a fresh task, marked with a
 * success flag.
 */
package com.brivoro.android.colors.pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.api.ApiClient;
import com.brivoro.android.colors.loader.HomePresenter;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.entity.AllocateResponse;
import com.brivoro.android.colors.entity.EmptyBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

	private final String initialCode = "E010003";
	/**
	 * Assigned in startNextScreen before load starts, so both listener callbacks call getHome on
	 * the same instance that reported back.
	 */
	private HomePresenter splashLoader = null;

	private void requestVisitorId() {
		ApiClient.applicationService.getVguid(new EmptyBody()).enqueue(new Callback<AllocateResponse>() {
			@Override
			public void onResponse(Call<AllocateResponse> inCall, Response<AllocateResponse> response) {
				// A failed call, a non-successful response, a missing body and an empty ID all
				// still move on to the next screen. Nothing is stored unless the ID is non-empty, so
				// the request repeats on the next launch.
				if (response.isSuccessful() && response.body() != null && response.body().getBody() != null) {
					AllocateResponse body = response.body();
					String vguid = body.getBody().getVisitorId();

					if (!TextUtils.isEmpty(vguid)) {
						PreferenceHelper helper = PreferenceHelper.getInstance();
						helper.setStoredKey(getApplicationContext(), vguid);
					}
				}

				startNextScreen();
			}

			@Override
			public void onFailure(Call<AllocateResponse> call, Throwable t) {
				startNextScreen();
			}
		});
	}

	/**
	 * Both callbacks set NEW_TASK with CLEAR_TASK, which removes this screen from the back stack
	 * once PageActivity starts. On error, whatever getHome returns is still passed along, with
	 * Success false.
	 */
	public void startNextScreen() {

		splashLoader = new HomePresenter(getApplicationContext());
		splashLoader.setListener(new HomePresenter.HomeListener() {
			@Override
			public void onHomeLoaded() {
				Intent newIntent = new Intent(SplashActivity.this.getApplicationContext(), PageActivity.class);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				newIntent.putExtra("HomeData", splashLoader.getHome());
				newIntent.putExtra("Success", true);

				SplashActivity.this.startActivity(newIntent);
			}

			@Override
			public void onHomeError() {
				Intent newIntent = new Intent(SplashActivity.this.getApplicationContext(), PageActivity.class);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				newIntent.putExtra("HomeData", splashLoader.getHome());
				newIntent.putExtra("Success", false);

				SplashActivity.this.startActivity(newIntent);
			}
		});
		splashLoader.load();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);

		PreferenceHelper.getInstance().remove(getApplicationContext(), "TargetTab");

		PaintActivity.nSetTmpFolder(getApplicationContext().getFilesDir().toString() + "/");

		// A missing or empty key triggers the network request, and startNextScreen then runs from
		// one of its callbacks. Each branch therefore reaches startNextScreen once per launch.
		if (TextUtils.isEmpty(PreferenceHelper.getInstance().getStoredKey(getApplicationContext()))) {
			requestVisitorId();
		} else {
			startNextScreen();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
