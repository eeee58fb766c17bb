package com.cyvizo.runstar.merchants.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 图片浏览
 * 
 * Extras: IMAGES_URLS the images, IMAGES_POSITION the one to open first (an index, or the image
 * itself), IMAGE_LOCAL true for file paths (these can be deleted), desc a text under the images.
 */
public class ImagePagerActivity extends BaseActivity {

	ArrayList<String> images;
	ViewPager pager;
	TextView counterView;
	private boolean isLocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
	}

	@Override
	public void initContentViews() {
		images = getIntent().getStringArrayListExtra("IMAGES_URLS");
		// A missing extra becomes an empty list, so the pager has no pages and the start page is
		// skipped.
		if (images == null) {
			images = new ArrayList<String>();
		}
		isLocal = getIntent().getBooleanExtra("IMAGE_LOCAL", false);
		counterView = (TextView) findViewById(R.id.tv_indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerController(this));
		ImagePageChangeListener pageChangeListener = new ImagePageChangeListener(this);
		// Kept in a local variable so it can be called directly below.
		pager.setOnPageChangeListener(pageChangeListener);

		String desc = getIntent().getStringExtra("desc");
		if (!TextUtils.isEmpty(desc)) {
			TextView descView = (TextView) findViewById(R.id.tv_desc);
			descView.setText(desc);
			descView.setVisibility(View.VISIBLE);
		}
		if (isLocal) {
			View deleteView = findViewById(R.id.btn_delete);
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(new DeleteImageClickListener(this));
		}

		if (!images.isEmpty()) {
			int position = startPosition(getIntent().getStringExtra("IMAGES_POSITION"));
			pager.setCurrentItem(position);
			// ViewPager does not report a move to the page it is already on, such as 0 right after
			// setAdapter, so the listener is called by hand to give the first page the same
			// handling as a swipe.
			pageChangeListener.onPageSelected(position);
		}
	}

	/**
	 * An index string gives that page; any other text is looked up in the images, 0 if absent.
	 */
	int startPosition(String position) {
		// A null or empty value opens the first page.
		if (TextUtils.isEmpty(position)) {
			return 0;
		}
		try {
			// Clamped to the list, e.g. "7" with 3 images gives min(2, 7) = 2, and "-4" gives 0.
			return Math.max(0, Math.min(images.size() - 1, Integer.parseInt(position)));
		} catch (NumberFormatException e) {
			// Non-numeric text is taken as the image itself; if it is not in the list, indexOf
			// gives -1, which becomes 0.
			return Math.max(0, images.indexOf(position));
		}
	}

	@Override
	public void onNetworkChanged(boolean isConnected) {
	}

	@Override
	public void onResponse(JSONObject jsonObject, int actionTag, boolean isSuccess) {
	}

	@Override
	public void onFailure(String failure, int actionTag) {
	}

	/**
	 * One page per image, with a progress bar while it loads.
	 */
	static class ImagePagerController extends PagerAdapter {
		final ImagePagerActivity activity;

		ImagePagerController(ImagePagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, since instantiateItem returns the page.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = activity.getLayoutInflater().inflate(R.layout.view_image_pager_item, container, false);
			ImageView imageView = (ImageView) page.findViewById(R.id.image);
			ProgressBar progressBar = (ProgressBar) page.findViewById(R.id.loading);
			String image = activity.images.get(position);
			ImageLoader.getInstance().displayImage(activity.isLocal ? "file://" + image : image, imageView,
					new ImageLoadProgressListener(this, progressBar));
			// The page must be added to the container here; destroyItem removes that same view.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
