/*
 * Renders each Menu entry as a grid cell with an icon chosen through its MenuType and the entry's
 * label. The constructor passes no data, so items arrive through the inherited ArrayAdapter add
 * methods.
 */
package com.brivoro.android.colors.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.entity.Menu;
import com.brivoro.android.colors.enums.MenuType;

/**
 * その他メニューのグリッド Adapter
 *
 */
public class OtherMenuAdapter extends ArrayAdapter<Menu> {

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public OtherMenuAdapter(Context context) {
        super(context, R.layout.grid_item_other_menu);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is not reused, so no cell carries
        // state over from another position.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_other_menu, parent, false);

        Menu menu = this.getItem(position);
        // The menu's numeric type is turned into a MenuType, and that MenuType supplies the icon
        // resource id for the cell.
        MenuType type = MenuType.fromValue(menu.getType());

        ImageView imageViewMenuIcon = (ImageView) view.findViewById(R.id.imageViewMenuIcon);
        imageViewMenuIcon.setImageResource(type.getResourceId());

        TextView textViewMenuTitle = (TextView) view.findViewById(R.id.textViewMenuTitle);
        textViewMenuTitle.setText(menu.getLabel());

        return view;
    }
}
