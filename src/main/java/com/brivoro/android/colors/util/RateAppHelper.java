/*
 * Decides whether to show the rate-the-app dialog, and stores the current time whenever it answers
 * yes.
 */
package com.brivoro.android.colors.util;

import android.content.Context;

import com.brivoro.android.colors.preferences.PreferenceHelper;

import java.util.Locale;

public class RateAppHelper {

    /**
     * Rate ダイアログを表示する条件判定を行う
     */
    public static boolean shouldShowRateDialog(Context context) {
        Locale defaultLocale = Locale.getDefault();
        // 中国の場合は表示しない
        if (Locale.SIMPLIFIED_CHINESE.equals(defaultLocale)) {
            return false;
        }

        // mdpファイルの数が4つ以上の場合のみ表示
        if (FileUtils.countMdpFiles(context) < 4) {
            return false;
        }

        Long current = System.currentTimeMillis();
        boolean isRateApp = PreferenceHelper.getInstance().getBoolean(context, "pref_rate_app");
        Long lastShown = PreferenceHelper.getInstance().getLong(context, "pref_rate_last_show_rate", 0L);
        long diff = (current - lastShown);
        // Integer division counts only whole days, so "> 14" needs at least 15. For example, 14.9
        // days becomes 14, and the dialog is not shown.
        long llDiffDay = diff / (1000 * 60 * 60 * 24);
        if (!isRateApp) {
            // まだレートを行っていない場合のみ
            if ((llDiffDay > 14) || (lastShown == 0L)) { // 14日間以上経っている
                // 表示する
                // 表示時間を保存する
                PreferenceHelper.getInstance().putLong(context, "pref_rate_last_show_rate", current);
                return true;
            }
        }
        return false;
    }
}
