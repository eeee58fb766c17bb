/*
 * Serves a fixed list of prebuilt views to a ViewPager. instantiateItem adds the view for a
 * position to the pager and returns that view as the page key. isViewFromObject matches pages by
 * identity, and destroyItem removes the view again. No paging state is saved or restored.
 */
package com.cyvizo.runstar.merchants.activity.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
	private List<View> views;
	private Activity activity;

	public ViewListPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		// A null list gives an empty pager instead of a crash.
		if (views != null) {
			return views.size();
		}
		return 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		// The key returned here is the view itself, which is why isViewFromObject can compare with
		// ==.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null means nothing about the pages is kept across recreation.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

}
