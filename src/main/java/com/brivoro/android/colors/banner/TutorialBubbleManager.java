/*
 * Shows popup bubbles anchored to a fixed list of views and dismisses them by view id. showBubbles
 * pairs the views with layouts by position and records each bubble under its view's id, and
 * hideBubbles looks bubbles up by that id.
 */
package com.brivoro.android.colors.banner;

import android.app.Activity;
import android.view.View;

import com.brivoro.android.colors.bubbleTextView.PopupBubble;

import java.util.HashMap;

public class TutorialBubbleManager {
    private View[] views = null;
    private Activity activity = null;
    // 表示しているBubble（キーはViewのID）
    private HashMap<Integer, PopupBubble> bubbles = new HashMap<>();

    public TutorialBubbleManager(Activity activity, View... views) {
        // 表示する吹き出しのView
        this.views = views;
        this.activity = activity;
    }

    /**
     * バブルの表示
     * @param viewlayouts 各バブルに入れるレイアウト（各Viewが与えられた順番と同じ順で対応する）
     */
    public void showBubbles(int... viewlayouts) throws Exception {
        // 表示するviewより、渡されたレイアウトの方が少ないときは何もしない
        if (views.length > viewlayouts.length) {
            return;
        }

        // A null view shows nothing but still uses up its layout, so views (a, null, c) with
        // layouts (L1, L2, L3) give a L1 and c L3; extra layouts are ignored.
        int layout_index = 0;
        for (View v : views) {
            if (v != null) {
                PopupBubble bubble = new PopupBubble();
                bubble.setAnchor(v, viewlayouts[layout_index]);
                bubble.show();
                bubble.getPopupWindow().setOutsideTouchable(false);
                bubbles.put(v.getId(), bubble);

            }
            layout_index++;

        }
    }

    /**
     * 吹き出しを消す
     *
     * @param ids 消したい要素のview id
     */
    public void hideBubbles(int... ids) {
        // Ids with no bubble are skipped, so hiding the same id twice does nothing the second
        // time.
        for (int id : ids) {
            PopupBubble bubble = bubbles.get(id);
            if (bubble != null) {
                bubble.dismiss();
                bubbles.remove(id);
            }
        }
    }
}
