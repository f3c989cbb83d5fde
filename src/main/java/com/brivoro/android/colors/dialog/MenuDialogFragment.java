/*
 * Shows a list dialog of menu labels and opens the chosen entry's page in WebViewActivity, or
 * shows a secret dialog instead when the host reports it unlocked. newInstance stores the menus as
 * JSON in the fragment arguments, and onCreateDialog parses them back, so the list is rebuilt from
 * the arguments whenever the dialog is created. The host must be an OtherPageActivity.
 */
package com.brivoro.android.colors.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivoro.android.colors.ColoringApp;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.entity.Menu;
import com.brivoro.android.colors.pages.OtherPageActivity;
import com.brivoro.android.colors.pages.WebViewActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * メニュー表示
 */
public class MenuDialogFragment extends DialogFragment {

    /**
     * Filled in onCreateDialog; the click listener reads it by tap position.
     */
    private List<Menu> menus;

    /**
     * インスタンス作成
     *
     * @param menus メニューリスト
     * @return MenuDialogFragment
     */
    public static DialogFragment newInstance(List<Menu> menus) {
        DialogFragment fragment = new MenuDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("menus", new Gson().toJson(menus));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Type type = new TypeToken<ArrayList<Menu>>() {
        }.getType();
        // The TypeToken keeps the ArrayList<Menu> element type, which a plain class literal would
        // lose to erasure.
        menus = new Gson().fromJson(getArguments().getString("menus"), type);

        String[] items = new String[menus.size()];
        // Labels keep list order, so dialog item i is menus.get(i).
        for (int i = 0; i < items.length; i++) {
            Menu menu = menus.get(i);
            items[i] = menu.getLabel();
        }

        return new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String base;
                        // Position 1 gets no prefix. Every other position is prefixed with
                        // ColoringApp.getBaseUrl().
                        if (which == 1) {
                            // 2番目の項目だけ、前に何も付けない
                            base = "";
                        } else {
                            base = ColoringApp.getBaseUrl();
                        }

                        // Throws ClassCastException if any other activity hosts the dialog.
                        OtherPageActivity activity = (OtherPageActivity) getActivity();

                        // 隠しコマンド：条件を満たしていれば SecretDialogFragment を表示
                        if (activity.isDebugUnlocked()) {
                            // Dismiss first, then show the secret dialog, then reset the unlock so
                            // that the following tap opens a page again.
                            dismiss();
                            SecretDialogFragment.newInstance().show(activity.getFragmentManager(), "");
                            activity.resetDebugUnlock();
                            return;
                        }

                        // Example: url "/help" at position 0 gives getBaseUrl() + "/help"; at
                        // position 1 it stays "/help".
                        String url = base + menus.get(which).getUrl();
                        startActivity(WebViewActivity.createIntent(getActivity(), url));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
