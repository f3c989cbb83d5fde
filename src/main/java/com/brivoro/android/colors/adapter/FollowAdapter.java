/*
 * Binds each Follow entry to a row showing the user's icon and handle name, inflating a new row on
 * every getView call instead of reusing convertView. The icon falls back to a built-in person
 * drawable when the entry has no avatar image or its URL is empty; otherwise Glide loads the URL
 * into the round image view.
 */
package com.brivoro.android.colors.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.entity.Follow;
import com.meg7.widget.CircleImageView;

/**
 * Adapter for following/followed lists
 */
public class FollowAdapter extends ArrayAdapter<Follow> {

    public FollowAdapter(Context context) {
        // Starts with no items; they are supplied later through ArrayAdapter's add methods.
        super(context, R.layout.list_item_follow);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout
                .list_item_follow, parent, false);

        Follow follow = getItem(position);

        CircleImageView imageViewUserIcon = (CircleImageView) rowView.findViewById(R.id.imageViewUserIcon);
        String avatarUrl = "";
        if (follow.getAvatarImage() != null) {
            avatarUrl = follow.getAvatarImage().getUrl();
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            imageViewUserIcon.setImageResource(R.drawable.ic_action_social_person);
        } else {
            com.bumptech.glide.request.target.GlideDrawableImageViewTarget viewTarget = new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageViewUserIcon);
            // Glide is bound to the application context, so the load follows the application's
            // lifecycle rather than an activity's; the target puts the loaded drawable into the
            // CircleImageView.
            Glide.with(getContext().getApplicationContext()).load(avatarUrl).into(viewTarget);
        }

        TextView textViewUserName = (TextView) rowView.findViewById(R.id.textViewUserName);
        textViewUserName.setText(follow.getHandleName());
        return rowView;
    }
}
