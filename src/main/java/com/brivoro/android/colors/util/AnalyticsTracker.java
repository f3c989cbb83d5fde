/*
 * Reports user actions to two analytics back ends at once. Each public track method sends a Google
 * Analytics event, writes a debug log line, and then passes the same category and action to
 * Firebase. The event's category names the screen, its action names the gesture, and an optional
 * label carries a number or tag. The Firebase call goes through one of three private helpers that
 * differ only in the event name: select_content, view_item or login. Both clients are static
 * fields of ColoringApp. Each track method wraps all three steps in one try block with an empty
 * catch, so an Analytics failure skips the log and the Firebase event, and no exception reaches
 * the caller.
 */
package com.brivoro.android.colors.util;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.brivoro.android.colors.ColoringApp;

/**
 * モバイル解析用のタグを送信するユーティリティクラス.
 */
public class AnalyticsTracker
{
	/** ログ出力用タグ */
	private static final String TAG = "j";

	/**
	 * 作品が公開されたときのタグ.
	 */
	public static void trackPublish()
	{
		try
		{
			// This send runs first inside the try, so if ColoringApp.tracker is null or send
			// throws, the debug log and the Firebase event below are both skipped.
			ColoringApp.tracker.send(
					new HitBuilders.EventBuilder()
							.setCategory("ContentsDetailActivity")
							.setAction("Publish").build());
			Log.d(TAG, "publish");
			// The content is empty because this event has no label.
			logSelectContent("ContentsDetailActivity","Publish","");
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * 描画ページのタブが選択されたときのタグ.
	 * @param tabNumber [in] 選択されたタブの番号
	 */
	public static void trackSelectTab(final int tabNumber)
	{
		try
		{
			// The int travels as its decimal string: tab 3 becomes label "3" here and content "3"
			// in the Firebase view_item event.
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("PageActivity")
					.setAction("SelectTab")
					.setLabel(String.valueOf(tabNumber))
					.build());
			Log.d(TAG, "selectTab:" + tabNumber);
			logViewItem("PageActivity","SelectTab",String.valueOf(tabNumber));
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * 特集バナーをクリックされたときのタグ.
	 * @param tag  [in] 選択されたバナーを特定するためのタグ
	 */
	public static void trackClickFeatureBanner(final String tag)
	{
		try
		{
			// The tag is passed unchanged as both the Analytics label and the Firebase content.
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("CategoryContentListActivity")
					.setAction("Click Feature Banner")
					.setLabel(tag)
					.build());
			Log.d(TAG, "clickFeatureBanner:" + tag);
			logViewItem("CategoryContentListActivity","Click Feature Banner",tag);
		}
		catch(Exception ex)
		{

		}
	}



	/**
	 * It has no handler of its own and is called only from inside a track method's try block, so a
	 * failing logEvent or a null firebaseAnalytics is swallowed there.
	 */
	private static void logSelectContent(final String itemCategory, final String itemName, final String content) {
		final Bundle params = buildEventBundle(itemCategory, itemName, content);
		ColoringApp.firebaseAnalytics.logEvent("select_content", params);
	}

	/**
	 * 線画編集が選択されたときのタグ.
	 */
	public static void trackLineEdit()
	{
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("ContentsDetailActivity")
					.setAction("Line Edit")
					.build());
			Log.d(TAG, "lineEdit");
			logSelectContent("ContentsDetailActivity","Line Edit","");
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * ContentsDetailActivity
	 * 作品の画像がクリックされたときのタグ.
	 * @param contentNumber [in] 選択された作品の作品id
	 *
	 */
	public static void trackViewContent(final int contentNumber) {
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("ContentsDetailActivity")
					.setAction("View Content")
					.setLabel(String.valueOf(contentNumber))
					.build());
			Log.d(TAG, "showContent:" + contentNumber);
			logViewItem("ContentsDetailActivity","View Content",String.valueOf(contentNumber));
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * Identical to logSelectContent except that it logs under the Firebase event name view_item.
	 */
	private static void logViewItem(final String itemCategory, final String itemName, final String content) {
		final Bundle params = buildEventBundle(itemCategory, itemName, content);
		ColoringApp.firebaseAnalytics.logEvent("view_item", params);
	}

	/**
	 * 作品を削除したときのタグ.
	 */
	public static void trackDelete() {
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("ContentsDetailActivity")
					.setAction("Delete")
					.build());
			Log.d(TAG, "delete");
			logSelectContent("ContentsDetailActivity","Delete","");
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * ContentsDetailActivity
	 * 塗り絵を開始したときのタグ.
	 * @param contentId [in] 元となる作品のID
	 */
	public static void trackStartColoring(final int contentId) {
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("ContentsDetailActivity")
					.setAction("Start Coloring")
					.setLabel(String.valueOf(contentId))
					.build());
			Log.d(TAG, "startColoring:" + contentId);
			// The same decimal id string serves as the Analytics label and the Firebase content.
			logSelectContent("ContentsDetailActivity","Start Coloring",String.valueOf(contentId));
		}
		catch(Exception ex)
		{

		}
	}
	/**
	 * Used by the welcome and login screen events, with Firebase event name login; like the other
	 * helpers it relies on the caller's try block.
	 */
	private static void logLogin(final String itemCategory, final String itemName, final String content) {
		final Bundle params = buildEventBundle(itemCategory, itemName, content);
		ColoringApp.firebaseAnalytics.logEvent("login", params);
	}

	/**
	 * Builds the parameters shared by all three helpers under the keys item_category, item_name
	 * and content, each taking its argument as given; callers pass an empty string when an event
	 * has no label.
	 */
	private static Bundle buildEventBundle(final String itemCategory, final String itemName, final String content) {
		final Bundle params = new Bundle();
		params.putString("item_category", itemCategory);
		params.putString("item_name", itemName);
		params.putString("content", content);
		return params;
	}


	/**
	 * 作品をシェアしたときのタグ.
	 */
	public static void trackShare() {
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("ContentsDetailActivity")
					.setAction("Share")
					.build());
			Log.d(TAG, "share");
			logSelectContent("ContentsDetailActivity","Share","");
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * お気に入りに登録したときのタグ.
	 * @param contentNumber [in] お気に入りに登録する作品のID
	 */
	public static void trackFavorite(final int contentNumber) {
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("ContentsDetailActivity")
					.setAction("Favorite")
					.setLabel(String.valueOf(contentNumber))
					.build());
			Log.d(TAG, "favorite:" + contentNumber);
			// Only the Analytics hit carries the content number; the Firebase event gets an empty
			// content.
			logSelectContent("ContentsDetailActivity","Favorite","");
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * 新規アカウント作成が選択されたときのタグ.
	 */
	public static void trackNewAccount() {
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("WelcomeActivity")
					.setAction("New Account")
					.build());
			Log.d(TAG, "newAccount");
			logLogin("WelcomeActivity","New Account","");
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * ログイン画面を表示したときのタグ.
	 * @param requestCode [in] ログインボタンを区別するためのコード
	 */
	public static void trackShowLogin(final int requestCode) {
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("WelcomeActivity")
					.setAction("Show Login")
					.setLabel(String.valueOf(requestCode))
					.build());
			Log.d(TAG, "showLogin:" + requestCode);
			// The request code goes as a decimal string into both the label and the Firebase
			// content.
			logLogin("WelcomeActivity","Show Login",String.valueOf(requestCode));
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * ログインボタンを押下したときのタグ.
	 */
	public static void trackLogin() {
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("WelcomeActivity")
					.setAction("Login")
					.build());
			Log.d(TAG, "login");
			logLogin("WelcomeActivity","Login","");
		}
		catch(Exception ex)
		{

		}
	}


	/**
	 * ペイント画面のツールが変更されたときのタグ.
	 * @param toolType [in] 変更後のツール
	 */
	public static void trackToolChange(final int toolType) {
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("PictureMakingActivity")
					.setAction("Tool Change")
					.setLabel(String.valueOf(toolType))
					.build());
			Log.d(TAG, "toolChange:" + toolType);
			// The tool type is sent as a decimal string, e.g. 2 becomes "2", under select_content.
			logSelectContent("PictureMakingActivity","Tool Change",String.valueOf(toolType));
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * ウェルカム画面から離脱したときのタグ.
	 */
	public static void trackLeave() {
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("WelcomeActivity")
					.setAction("Leave")
					.build());
			Log.d(TAG, "leave");
			// This goes to view_item, unlike the other WelcomeActivity events, which use login.
			logViewItem("WelcomeActivity","Leave","");
		}
		catch(Exception ex)
		{

		}
	}


	/**
	 * ペイント画面のブラシが変更されたときのタグ.
	 * @param brushType [in] 変更後のブラシ
	 */
	public static void trackBrushChange(final int brushType)
	{
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("PictureMakingActivity")
					.setAction("Brush Change")
					.setLabel(String.valueOf(brushType))
					.build());
			Log.d(TAG, "brushChange:" + brushType);
			// The brush type follows the same decimal string path as the tool type.
			logSelectContent("PictureMakingActivity","Brush Change",String.valueOf(brushType));
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * ログインに成功したときのタグ.
	 */
	public static void trackSuccessLogin() {
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("NewLoginActivity")
					.setAction("Success Login")
					.build());
			Log.d(TAG, "successLogin");
			logLogin("NewLoginActivity","Success Login","");
		}
		catch(Exception ex)
		{

		}
	}
	/**
	 * ログイン画面から離脱したときのタグ.
	 */
	public static void trackLeaveWebview() {
		try
		{
			ColoringApp.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("NewLoginActivity")
					.setAction("Leave")
					.build());
			Log.d(TAG, "leaveWebview");
			// The action "Leave" is shared with trackLeave; only the category NewLoginActivity
			// tells the two apart in both back ends.
			logViewItem("NewLoginActivity","Leave","");
		}
		catch(Exception ex)
		{

		}
	}
}
