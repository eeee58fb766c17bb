/*
 * Pages a fixed list of prebuilt views in a ViewPager: each page's key object is the view itself,
 * added to the container when the pager instantiates the page and removed when it destroys it.
 */
package com.cyvizo.runstar.merchants.activity.map;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/** * ViewPager的适配器 *  */ 
public class ViewPagerAdapter extends PagerAdapter{ 
    private ArrayList<View> views = new ArrayList<View>(); 
    /** 构造函数 参数是页面视图列表 */ 
	public ViewPagerAdapter(ArrayList<View> views) { 
       // The given list replaces the default empty one by reference, so getCount follows later
       // changes made to that same list.
       this.views = views; 
    } 
    @Override 
    public void destroyItem(View container, int position, Object object) { 
       ((ViewPager) container).removeView(views.get(position)); 
    } 

    @Override 
    public Object instantiateItem(View container, int position) { 
       ((ViewPager) container).addView(views.get(position)); 
       return views.get(position); 
    } 

    @Override 
    public int getCount() { 
        return views.size(); 
    } 
    @Override 
    public boolean isViewFromObject(View view, Object object) { 
       // Identity works here because instantiateItem returns the very view it added as the page
       // key.
       return view == object; 
    } 
}
