/*
 * Binds a list of Product entries to thumbnail cells in a RecyclerView and opens
 * ContentsDetailActivity when a thumbnail is tapped. onCreateViewHolder and onBindViewHolder hand
 * off to the public create and bind methods, which inflate the cell layout and fill it. Whether
 * the favourite badge shows depends on a stored login token, and binding writes the resulting
 * favourite flag back into the Product. A tap sends either the whole list or a window of at most
 * 96 entries around the tapped one, and it records the tab index in preferences.
 */
package com.brivoro.android.colors.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivoro.android.colors.R;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.enums.MyImageType;
import com.brivoro.android.colors.pages.ContentsDetailActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.TimeConstants;
import com.brivoro.android.colors.views.uriImageView.BitmapCache;
import com.brivoro.android.colors.views.uriImageView.UrlImageView;

import java.util.ArrayList;

/**
 * 投稿一覧用 RecyclerAdapter
 */
public class ProductRecyclerAdapter extends RecyclerView.Adapter {

	private Activity activity = null;
	private ArrayList<Product> products;
	private final LayoutInflater inflater;
	private int pageType;
	/**
	 * Tab index written to preferences under "TargetTab" on each tap; a value of -1 skips that
	 * write.
	 */
	private int targetTab = 0;
	/**
	 * Decoded once in the constructor and shared by every cell as the image shown before its URL
	 * is applied.
	 */
	private Bitmap placeholder = null;

	/**
	 * 投稿アイテム用ViewHolder
	 */
	public static class ProductViewHolder extends RecyclerView.ViewHolder {

		public UrlImageView image;
		public LinearLayout favoritesLayout;

		/**
		 * コンストラクタ
		 *
		 * @param itemView View
		 */
		public ProductViewHolder(View itemView) {
			super(itemView);

			image = (UrlImageView)itemView.findViewById(R.id.contents_image);

			// セル横のお気に入りのやつ
			favoritesLayout = (LinearLayout) itemView.findViewById(R.id.favorites_layout);
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param selectedActivity Activity
	 * @param contentDataArray ArrayList<Product>
	 * @param type int
	 * @param tab int
	 */
	public ProductRecyclerAdapter(Activity selectedActivity, ArrayList<Product> contentDataArray, int type, int tab) {
		// Held by reference, so later changes to the caller's list show up at the next bind or
		// tap.
		this.products = contentDataArray;
		this.pageType = type;
		// キャッシュ
		this.inflater = (LayoutInflater) selectedActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.targetTab = tab;
		
		this.activity = selectedActivity;
		placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_placeholder);
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	return createProductViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
    	bindProductViewHolder((ProductViewHolder)genericHolder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows show before data arrives.
        if (this.products != null) {
            return this.products.size();
        }
        return 0;
    }

    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout whatever viewType is passed.
        View view = inflater.inflate(R.layout.public_content_item_l, parent, false);
        return new ProductViewHolder(view);
    }

	/**
	 * 画像キャッシュを削除する
	 */
    public void clearImageCache() {
    	// Deletes the bitmap cache kept under the app's cache directory.
    	BitmapCache.clearCache(activity.getCacheDir());
    }
    
    public void bindProductViewHolder (ProductViewHolder holder, int position) {
        Product product = products.get(position);
        Boolean isFavorite;

        // お気に入り情報
        if (TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(activity))) {
            // ログインしていない場合はすべて未登録とする
        	isFavorite = Boolean.valueOf(false);
        	product.setIsFavorite(isFavorite);
        } else if (product.getIsFavorite() == null) {
            // ログイン時に設定するお気に入り値
        	if (product.getPriv() != null 
        			&& product.getPriv().getFavoriteDate() != null) {
        		isFavorite = Boolean.valueOf(true);
        	} else {
        		isFavorite = Boolean.valueOf(false);
        	}
            product.setIsFavorite(isFavorite);
        }
        // The badge shows only for a logged-in user whose product is flagged favourite; otherwise
        // it is hidden.
        if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(activity))) {
          if (product.getIsFavorite() != null) {
    		holder.favoritesLayout.setVisibility(product.getIsFavorite() ? View.VISIBLE : View.GONE);
    	  }
        } else {
			holder.favoritesLayout.setVisibility(View.GONE);
        }

        // Image
        holder.image.setHeightRatio(1.0);
        // getThumbnailImage is used without a null check, so every product bound here needs a
        // thumbnail.
        String url = product.getThumbnailImage().getUrl();
        // The placeholder goes in first, so a reused holder does not keep showing the previous
        // product's bitmap while the new URL is applied.
        holder.image.setImageBitmap(placeholder);
        holder.image.setImageUrl(url);
        
        // The click handler reads the bound position back from this tag.
        holder.image.setTag(R.string.tag_target_position, position);
        holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The view stays disabled for DEFAULT_TIMEOUT and is then re-enabled, so repeated
				// taps in that time do not open the detail screen twice.
				view.setEnabled(false);
				new Handler().postDelayed(new Runnable() { public void run() { view.setEnabled(true); } }, TimeConstants.DEFAULT_TIMEOUT);
				
				int position = (Integer) view.getTag(R.string.tag_target_position);

				try {
					Intent contentDetail = new Intent(activity, ContentsDetailActivity.class);
					contentDetail.putExtra("PageType", pageType);
					contentDetail.putExtra("MyImageType", MyImageType.PUBLIC_MY_IMAGE.getInt());
					
					// Lists longer than 96 are trimmed to a window around the tap. For 200 items:
					// position 10 gives indices 0 to 57, with the tapped item at 10. Position 100
					// gives 52 to 147, with the tapped item at 48. Position 190 gives 142 to 199
					// (the end is clamped to the size), with the tapped item at 48.
					if (products.size() > 96) {
						
						ArrayList<Product> list = new ArrayList<>();
						
						// 選択位置の前後48件を渡す
						int beginIndex = position - 48;
						int endIndex = position + 48;
						if (position >= 48) {
							if (endIndex > products.size()) {
								endIndex = products.size();
							}
						} else {
							// 最初から
							beginIndex = 0;
						}
						
						int count = 0;
						for (int i = beginIndex; i < endIndex; ++i) {
							if (count < 96) {
								// Each entry in the window records its index in the full list,
								// since its position within the window differs from that index.
								products.get(i).setIndex(i);
								list.add(products.get(i));
							}
							++count;
						}
						
						// The Position extra becomes the tapped product's place inside the window,
						// not in the full list.
						int filteredPosition = list.indexOf(products.get(position));

						contentDetail.putExtra("Position", filteredPosition);
						contentDetail.putExtra("contentsData", list);
						
						Log.d("ContentNum", String.valueOf(list.size()));
					} else {
						// The full list is copied, so the extra is a separate ArrayList from the
						// adapter's own.
						ArrayList<Product> list = new ArrayList<>(products);
						
						contentDetail.putExtra("Position", position);
						contentDetail.putExtra("contentsData", list);
					}
					// 1168 is the request code the activity later receives in onActivityResult.
					activity.startActivityForResult(contentDetail, 1168);
				} catch (Exception e) {
					e.fillInStackTrace();
				}

				if (targetTab != -1) {
					PreferenceHelper.getInstance().putInt(activity, "TargetTab", targetTab);
				}
			}
        });
    }
    
    /**
     * Swaps the list reference without notifying the RecyclerView.
     */
    public void setProducts(ArrayList<Product> products) {
    	this.products = products;
    }
}
