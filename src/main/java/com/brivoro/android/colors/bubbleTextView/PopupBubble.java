package com.brivoro.android.colors.bubbleTextView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 吹き出し<br>
 * A tutorial speech bubble: a PopupWindow holding a layout, shown at its anchor view. show()
 * throws when the anchor is not in a window yet.
 */
public class PopupBubble {
    private View anchor;
    private PopupWindow popupWindow;

    public void setAnchor(View anchor, int layoutRes) {
        this.anchor = anchor;
        View content = LayoutInflater.from(anchor.getContext()).inflate(layoutRes, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the bubble below the anchor, or above it when there is no room below.
     */
    public void show() {
        popupWindow.showAsDropDown(anchor);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
