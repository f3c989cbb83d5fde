/*
 * Splits a product list into ViewPager pages. Each page is a GridView showing home_grid_num_count
 * consecutive products, with at most three pages, or two when that count is 3. instantiateItem
 * gives each page a WorksGridAdapter that holds an offset into the shared list, and each filled
 * cell tags itself with its absolute list index. A grid tap reads that tag, notifies the optional
 * listener and opens ContentsDetailActivity with the whole list. PageActivity's reload-suppressed
 * flag, together with a timed re-enable, guards against repeated taps.
 */
package com.brivoro.android.colors.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.brivoro.android.colors.R;
import com.brivoro.android.colors.entity.Product;
import com.brivoro.android.colors.pages.ContentsDetailActivity;
import com.brivoro.android.colors.pages.PageActivity;
import com.brivoro.android.colors.preferences.PreferenceHelper;
import com.brivoro.android.colors.util.TimeConstants;

import java.util.ArrayList;

/**
 * HOMEフラグメントの PagerAdapter
 *
 */
public class WorksPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Optional; it is told about a tapped product before the detail screen starts.
	 */
	private OnProductClickListener listener = null;
	private Context context = null;
	private Activity activity = null;
	/**
	 * Recomputed on every instantiateItem; each grid adapter keeps its own copy, so later changes
	 * do not move existing pages.
	 */
	private int offset = 0;
	/**
	 * Copied onto each tapped product before it reaches the listener and the detail screen.
	 */
	private boolean popularity = false;
	private ArrayList<Product> products = null;

	/**
	 * Product選択時に通知を受け取る
	 */
	public interface OnProductClickListener {
		void onProductSelected(Product product);
	}

	/**
	 *　Product指定をするリスナをセットするメソッド
	 * @param listener 指定用リスナ
	 */
	public void setListener(OnProductClickListener listener) {
		this.listener = listener;
	}

	/**
	 * コンストラクタ
	 *
	 * @param activity Activity
	 * @param contentDataList ArrayList<Product>
	 * @param isPopularity boolean
	 */
	public WorksPagerAdapter(Activity activity, ArrayList<Product> contentDataList, boolean isPopularity) {
		super();
		this.activity = activity;
		this.context = activity;
		this.popularity = isPopularity;
		this.products = contentDataList;
	}

	/**
	 * 作品リスト更新
	 */
	public void setProducts(ArrayList<Product> products) {
		// リストを先頭から読み込むため初期化
		this.offset = 0;
		this.products = products;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem added and returned as the page key.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// One page is counted per group start, up to the cap. With 4 per page and 10 products, i =
		// 0, 4 and 8 give 3 pages. With 3 per page and 10 products, i = 0 and 3 give 2 pages, and
		// i = 6 stops the loop.
		int count = 0;
		for (int i = 0; i < products.size(); i++) {
			if (i % activity.getResources().getInteger(R.integer.home_grid_num_count) == 0) {
				int maxPage = 3;
				if (activity.getResources().getInteger(R.integer.home_grid_num_count) == 3) {
					maxPage = 2;
				}
				// 最大ページ数に達したら打ち切る
				if (count < maxPage) {
					count += 1;
				} else {
					break;
				}
			}
		}
		// 最低でも1ページとする
		if (count == 0) {
			// An empty list still yields one page, whose cells are all hidden.
			return 1;
		}
		return count;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so a list
		// set through setProducts is shown.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View pageView = inflater.inflate(R.layout.layout_pager_works, container, false);

		// オフセットセット
		offset = 0;
		if (position != 0) {
			// For example, with 4 per page, page 2 starts at list index 8.
			offset = activity.getResources().getInteger(R.integer.home_grid_num_count) * position;
		}

		WorksGridAdapter gridAdapter = new WorksGridAdapter(context, products, offset);
		GridView gridView = (GridView) pageView.findViewById(R.id.gridView);
		gridView.getLayoutParams().height = activity.getResources().getDimensionPixelSize(R.dimen.home_item_image_size_l);
        gridView.setNumColumns(activity.getResources().getInteger(R.integer.home_grid_num_count));
        gridView.requestLayout();
		gridView.setAdapter(gridAdapter);
		// This adapter handles item clicks for every page's grid.
		gridView.setOnItemClickListener(this);

		// The page is added to the container and returned, and isViewFromObject matches it back by
		// identity.
		container.addView(pageView);

		return pageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {
		// If a reload is already suppressed, the flag is cleared and this tap is dropped.
		// Otherwise the flag is set, and the delayed runnable clears it again together with
		// re-enabling the grid.
		PageActivity pageActivity = (PageActivity) activity;
		if (pageActivity != null) {
			if (pageActivity.isReloadSuppressed()) {
				pageActivity.setReloadSuppressed(false);
				return;
			} else {
				pageActivity.setReloadSuppressed(true);
			}
		}

		parent.setEnabled(false);
		final PageActivity finalPageActivity = pageActivity;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				parent.setEnabled(true);
				finalPageActivity.setReloadSuppressed(false);
			}
		}, TimeConstants.DEFAULT_TIMEOUT);

		// The tag holds the absolute list index set in WorksGridAdapter.getView; only cells with
		// data set it, and cells without data are hidden.
		int productIndex = (Integer) v.getTag(R.string.tag_target_position);
		Product product = products.get(productIndex);
		product.setPopularity(this.popularity);
		if (this.listener != null) {
			listener.onProductSelected(product);
		}
		Intent contentDetail = new Intent(activity, ContentsDetailActivity.class);
		contentDetail.putExtra("Position", productIndex);
		contentDetail.putExtra("PageType", 0);
		// The whole list is sent, so Position is the absolute index.
		contentDetail.putExtra("contentsData", products);
		activity.startActivityForResult(contentDetail, 1168);
	}

	/**
	 * HOMEメイン用GridAdapter
	 *
	 */
	static private class WorksGridAdapter extends ArrayAdapter<Product> {

		private Context appContext;
		private LayoutInflater inflater;
		private ArrayList<Product> products = null;
		int offset = 0;

		/**
		 * コンストラクタ
		 *
		 * @param context Context
		 * @param data ArrayList<Product>
		 * @param offset int
		 */
		public WorksGridAdapter(Context context, ArrayList<Product> data, int offset) {
			// The data goes to the superclass, but getCount is overridden, so the grid's size does
			// not follow the list length.
			super(context, R.layout.home_content_item_l, data);
			this.appContext = context.getApplicationContext();
			this.inflater = LayoutInflater.from(context);
			this.products = data;
			this.offset = offset;
		}

		@Override
		public int getCount() {
			// Every page reports a full row count, and positions past the end of the list are
			// hidden in getView.
			return appContext.getResources().getInteger(R.integer.home_grid_num_count);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = inflater.inflate(R.layout.home_content_item_l, parent, false);
			view.getLayoutParams().height = appContext.getResources().getDimensionPixelSize(R.dimen.home_item_image_size_l);

			// データがある位置のView表示
			if (products.size() > (this.offset + position)) {
				int pos = this.offset + position;
				Product product = products.get(pos);

				LinearLayout favoritesLayout = (LinearLayout) view.findViewById(R.id.favorites_layout);
				Boolean isFavorite;
				// A null favourite flag is worked out from priv's favourite date and stored on the
				// product. The badge then shows only when a login token exists and the flag is
				// true.
				if (product.getIsFavorite() == null) {
					if (product.getPriv() != null 
							&& product.getPriv().getFavoriteDate() != null) {
						isFavorite = Boolean.valueOf(true);
					} else {
						isFavorite = Boolean.valueOf(false);
					}
					product.setIsFavorite(isFavorite);
				}
				if (product.getIsFavorite() != null) {
					if(!TextUtils.isEmpty(PreferenceHelper.getInstance().getToken(appContext))){
					favoritesLayout.setVisibility(product.getIsFavorite() ? View.VISIBLE : View.GONE);
					}else{
						favoritesLayout.setVisibility(View.GONE);
					}
				
				}

				// 画像の読み込み（サムネイルが無い場合は投稿IDを渡す）
				ImageView image = (ImageView) view.findViewById(R.id.contents_image);
				// プレースホルダを入れる
				Glide.with(appContext).load(product.getThumbnailImage() == null ? Integer.valueOf(product.getContentId())
						: product.getThumbnailImage().getUrl()).placeholder(R.drawable.ic_placeholder).into(image);

				// 表示位置をタグに格納
				view.setTag(R.string.tag_target_position, this.offset + position);
			} else {
				// データが無い位置のViewは非表示
				view.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
