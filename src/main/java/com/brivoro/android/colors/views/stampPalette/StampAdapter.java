/*
 * Turns a list of drawable resource IDs into grid cells: each cell inflates list_item_stamp,
 * treats its root view as the ImageView, and Glide loads the drawable for that position into it.
 */
package com.brivoro.android.colors.views.stampPalette;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivoro.android.colors.R;

import java.util.ArrayList;

/**
 * スタンプを表示するAdapter
 */
public class StampAdapter extends ArrayAdapter<Integer> {
    public StampAdapter(Context context, ArrayList<Integer> stampIds) {
        super(context, R.layout.list_item_stamp, stampIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //ビューを再利用しようとする
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stamp, parent, false);
        }
        //アイテムの取得
        int id = getItem(position);

        // The cast requires the layout's root to be an ImageView; on a recycled view Glide drops
        // its earlier request for that view before loading the new one.
        Glide.with(getContext()).load(Integer.valueOf(id)).into((ImageView) convertView);

        return convertView;
    }

}
