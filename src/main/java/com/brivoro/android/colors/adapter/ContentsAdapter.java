/*
 * Backs a RecyclerView of locally stored files, one image tile per file name in the supplied list.
 * Binding hands the file name to ImageLoader with a shared placeholder bitmap and stores the
 * adapter position as a tag on the tile; the click and long-click handlers read that tag back
 * rather than the bind-time argument. A tap opens ContentsDetailActivity for the tile and records
 * the current tab in preferences; a long press, after confirmation, duplicates the file and its
 * preference entries and then notifies the OnDataChangedListener. Preference keys are the file
 * name followed by "_isColor" or "_contentId".
 */
package com.brivoro.android.colors.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.async.ImageLoader;
import com.brivoro.android.colors.enums.MyImageType;
import com.brivoro.android.colors.enums.PageType;
import com.brivoro.android.colors.pages.ContentsDetailActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.FileUtils;
import com.brivoro.android.colors.util.TimeConstants;
import com.brivoro.android.colors.views.DynamicHeightImageView;

import java.util.List;

/**
 * コンテンツ一覧のアダプター
 */
public class ContentsAdapter extends RecyclerView.Adapter {
  private List<String> names;
  private final LayoutInflater inflater;
  private FragmentActivity activity = null;
  private Bitmap placeholder = null;
  /**
   * Tab index written to the "TargetTab" preference when a tile is tapped.
   */
  private int tab = 0;
  private ImageLoader imageLoader;
  private OnDataChangedListener listener;

  /**
   * コンストラクタ
   * @param tab 選択中のタブ
   * @param names ファイル名のリスト
   */
  public ContentsAdapter(FragmentActivity activity, int tab, List<String> names) {
    this.names = names;
    this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    this.activity = activity;
    this.tab = tab;

    // One loader per adapter, shared by every tile bind.
    imageLoader = new ImageLoader();

    Resources res = activity.getResources();
    // Decoded once here and reused for every tile while its image loads.
    placeholder = BitmapFactory
        .decodeResource(res, R.drawable.ic_placeholder);
  }

  public static class ContentsViewHolder extends RecyclerView.ViewHolder {
    public DynamicHeightImageView image;

    public ContentsViewHolder(View itemView) {
      super(itemView);
      image = (DynamicHeightImageView) itemView.findViewById(R.id.contents_image);
    }
  }

  public ContentsViewHolder createContentsViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.content_item_l, parent, false);
    return new ContentsViewHolder(view);
  }

  public void setListener(OnDataChangedListener listener) {
    this.listener = listener;
  }


  public void bindContentsViewHolder(ContentsViewHolder holder, final int position) {
    String name = names.get(position);

    holder.image.setHeightRatio(1.0d);

    imageLoader.loadImage(activity, name, holder.image, placeholder);

    // Kept on the view so the handlers below use it; it is refreshed on every bind of a recycled
    // holder.
    holder.image.setTag(R.string.tag_target_position, Integer.valueOf(position));
    holder.image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Disables the tile for TimeConstants.DEFAULT_TIMEOUT milliseconds so a quick second tap
        // cannot start the detail screen twice; the Handler posts to the looper of the thread
        // running onClick.
        v.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            v.setEnabled(true);
          }
        }, TimeConstants.DEFAULT_TIMEOUT);
        int position = (int) v.getTag(R.string.tag_target_position);

        // The stored flag decides whether the detail screen receives LOCAL_COLOR_IMAGE or
        // LOCAL_LINE_IMAGE as its image type.
        final boolean isColor = PreferenceHelper.getInstance().getBoolean(activity,
            names.get(position) + "_isColor");

        Intent intent = new Intent(activity, ContentsDetailActivity.class);
        intent.putExtra("Position", position);
        intent.putExtra("PageType", PageType.MY_GALLERY);
        intent.putExtra("MyImageType",
            (isColor ? MyImageType.LOCAL_COLOR_IMAGE : MyImageType.LOCAL_LINE_IMAGE).getInt());
        // Request code 1168 is what the activity's onActivityResult receives when the detail
        // screen returns.
        activity.startActivityForResult(intent, 1168);

        // Saved after the launch, recording which tab the tile belonged to.
        PreferenceHelper.getInstance().putInt(activity,
            "TargetTab", tab);
      }
    });

    holder.image.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Read at press time so the dialog acts on the tile's current position; the OK handler
        // uses this captured value after the dialog closes.
        final int position = (int) v.getTag(R.string.tag_target_position);
        new AlertDialog.Builder(activity)
            .setMessage(R.string.message_content_copy)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                final String name = names.get(position);
                final boolean isColor = PreferenceHelper.getInstance().getBoolean(activity,
                    name + "_isColor");
                final String contentId = PreferenceHelper.getInstance().getString(activity.getApplicationContext(),
                    name + "_contentId");
                // Source and destination are both the app's private files directory; the copy is
                // requested under the current time in milliseconds plus ".mdp".
                final String allPath = activity.getApplicationContext().getFilesDir() + "/";
                // The preferences below are keyed by the name copyFile returns, and they copy the
                // source's "_isColor" and "_contentId" values onto that name.
                final String newName = FileUtils.copyFile(allPath, allPath,
                    name, System.currentTimeMillis() + ".mdp");
                // 種別を保存
                PreferenceHelper.getInstance().putBoolean(activity.getApplicationContext(),
                    newName + "_isColor", isColor);
                PreferenceHelper.getInstance().putString(activity.getApplicationContext(),
                    newName + "_contentId", contentId);

                // names is not updated here; the listener call is the only signal that another
                // file exists, so the listener has to reload the data.
                if (null != listener) {
                  listener.onDataChanged();
                }
              }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
        return true;
      }
    });
  }

  @Override
  public int getItemCount() {
    return names.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only creates ContentsViewHolder instances.
    bindContentsViewHolder((ContentsViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createContentsViewHolder(parent, viewType);
  }

  public interface OnDataChangedListener {
    void onDataChanged();
  }

}
