/*
 * Supplies the pages of a detail pager, one ContentsPickupFragment per item, from either a product
 * list or the local gallery's file names. PagerParams decides the source: MY_GALLERY pages list
 * local files filtered by colour or line type, except when imageType is PUBLIC_MY_IMAGE, which,
 * like every other page type, reads params.products. The constructor loads local names for
 * MY_GALLERY, then shows a swipe-direction toast. Each page fragment is told whether the list has
 * more than one item and whether the start index is the last one. After release empties the lists,
 * getCount and getItem can no longer be used.
 */
package com.brivoro.android.colors.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.enums.MyImageType;
import com.brivoro.android.colors.enums.PageType;
import com.brivoro.android.colors.fragments.ContentsPickupFragment;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * コンテンツ表示Pagerのアダプター
 */
public class ContentsPagerAdapter extends FragmentPagerAdapter {
  private PagerParams params = null;
  /**
   * File names of the filtered local gallery; null unless pageType is MY_GALLERY.
   */
  List<String> localNames = null;
  private Activity activity = null;

  /**
   * @param params ページパラメーター
   */
  public ContentsPagerAdapter(final FragmentManager fm, final Activity activity, final PagerParams params) {
    super(fm);
    this.params = params;
    this.activity = activity;
    if (this.params.pageType == PageType.MY_GALLERY) {
      localNames = loadLocalNames();
    }

    // Worked example: 3 products and currentIndex 2 give newerItem true and olderItem true; with
    // currentIndex 0, olderItem is false. products is used whenever it is non-null, even for
    // MY_GALLERY.
    boolean newerItem = false;
    boolean olderItem = false;
    if (this.params.products != null) {
      newerItem = this.params.products.size() > 1;
      olderItem = this.params.products.size() - 1 == params.currentIndex;
    } else {
      if (localNames == null) {
        newerItem = false;
        olderItem = false;
      } else {
        newerItem = localNames.size() > 1;
        olderItem = localNames.size() - 1 == params.currentIndex;
      }
    }
    showSwipeHint(newerItem, olderItem);
  }

  /**
   * 左右矢印でスワイプの方向を知らせる
   * @param newerItem 前にアイテムがあるか？
   * @param olderItem 後にアイテムがあるか？
   */
  private void showSwipeHint(final boolean newerItem, final boolean olderItem) {
    // Nothing is shown for an empty or single-item list. Otherwise one arrow is hidden, the right
    // one when the start index is the last item and the left one when it is not, and the toast
    // sits at the bottom centre, offset 300 pixels upward.
    if (newerItem) {
      View view = View.inflate(activity, R.layout.toast_swipe_direction, null);
      ImageView arrow = (ImageView) view.findViewById(
          olderItem ? R.id.right_arrow : R.id.left_arrow);
      arrow.setVisibility(View.GONE);

      // Uses the application context so the toast does not hold the activity.
      Toast toast = new Toast(activity.getApplicationContext());
      toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 300);
      toast.setDuration(Toast.LENGTH_LONG);
      toast.setView(view);
      toast.show();
    }
  }

  /**
   * ローカルギャラリーからファイル一覧を取得
   * @return ローカルギャラリーのファイル一覧
   */
  private List<String> loadLocalNames() {
    // Reads the activity through params.activity rather than the activity field, so that weak
    // reference must still hold the activity when the constructor runs.
    List<String> names = FileUtils.listMdpFiles(params.activity.get()
        .getApplicationContext());

    int size = names.size();
    ArrayList<String> removed = new ArrayList<String>();
    for (int i = 0; i < size; i++) {
      boolean isColor = PreferenceHelper.getInstance().getBoolean(params.activity.get(),
          names.get(i) + "_isColor");
      // LOCAL_COLOR_IMAGE keeps only files whose "_isColor" flag is true, LOCAL_LINE_IMAGE keeps
      // only those where it is false, and any other imageType keeps every file.
      if (params.imageType == MyImageType.LOCAL_COLOR_IMAGE.getInt()) {
        if (!isColor) {
          removed.add(names.get(i));
          continue;
        }
      } else if (params.imageType == MyImageType.LOCAL_LINE_IMAGE.getInt()) {
        if (isColor) {
          removed.add(names.get(i));
          continue;
        }
      }
    }
    // Removal happens after the loop because removing inside it would shift the indexes the loop
    // walks; each remove by value drops one matching entry.
    for (String rm : removed) {
      names.remove(rm);
    }
    removed.clear();
    return names;
  }

  /**
   * Clears params.products in place, which also empties the caller's list since PagerParams holds
   * that same object, and drops the weak activity reference.
   */
  public void release() {
    if (localNames != null) {
      localNames.clear();
      localNames = null;
    }
    if (params != null) {
      if (params.products != null) {
        params.products.clear();
        params.products = null;
      }
      if (params.activity != null) {
        params.activity = null;
      }
    }
  }

  @Override
  public int getCount() {
    // PUBLIC_MY_IMAGE inside MY_GALLERY counts products, matching the branch getItem takes.
    if (params.pageType == PageType.MY_GALLERY) {
      if (params.imageType == MyImageType.PUBLIC_MY_IMAGE.getInt()) {
        return params.products.size();
      } else {
        return localNames.size();
      }
    }
    return params.products.size();
  }

  @Override
  public Fragment getItem(int position) {

    if (params.pageType == PageType.MY_GALLERY) {
      if (params.imageType == MyImageType.PUBLIC_MY_IMAGE.getInt()) {
        // Positions past the end yield no fragment; for example, with 2 products position 2
        // returns null.
        if (params.products.size() - 1 < position) {
          return null;
        }
        final Product item = params.products.get(position);
        final boolean newerItem = params.products.size() > 1;
        final boolean olderItem = params.currentIndex == params.products.size() - 1;
        return ContentsPickupFragment
            .newContentsInstance(params.pageType, position, item, params.publicOnly, newerItem,
                olderItem);
      } else {
        if (localNames.size() - 1 < position) {
          return null;
        }
        final boolean newerItem = localNames.size() > 1;
        final boolean olderItem = params.currentIndex == localNames.size() - 1;
        return ContentsPickupFragment
            .newMyGalleryInstance(params.imageType, localNames.get(position), "", newerItem,
                olderItem);
      }
    }

    if (params.products.size() - 1 < position) {
      return null;
    }
    final Product item = params.products.get(position);
    final boolean newerItem = params.products.size() > 1;
    final boolean olderItem = params.currentIndex == params.products.size() - 1;
    return ContentsPickupFragment
        .newContentsInstance(params.pageType, position, item, params.publicOnly, newerItem,
            olderItem);
  }

  /**
   * Input filled in by the caller; imageType is compared with MyImageType.getInt() values, and
   * currentIndex is only compared with the last index to set olderItem.
   */
  public static class PagerParams {
    public WeakReference<Activity> activity;
    public int pageType;
    public int imageType;
    public ArrayList<Product> products;
    public int currentIndex;
    public boolean publicOnly;
  }
}
