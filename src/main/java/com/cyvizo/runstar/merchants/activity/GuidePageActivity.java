/*
 * Three-page image walkthrough built on a plain Activity rather than BaseActivity. initViews
 * builds one ImageView page per drawable and hands them to the pager, initDots selects the first
 * of three dots, and onPageSelected keeps the dot selection and the enter button in step with the
 * page. The button stays hidden until the last page, and openLogin then opens the login screen and
 * finishes this one.
 */
package com.cyvizo.runstar.merchants.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.adapter.ViewListPagerAdapter;
import com.cyvizo.runstar.merchants.activity.user.LoginActivity;
import com.cyvizo.runstar.merchants.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面向导
 */
public class GuidePageActivity extends Activity implements ViewPager.OnPageChangeListener {
	protected ViewPager viewPager;

	private List<View> pageViews;
	/**
	 * Sized for exactly three pages; initDots and selectDot index it by page count and position,
	 * so adding a page means growing this array and the layout's dots.
	 */
	private ImageView[] dotViews = new ImageView[3];// 只展示3个

	/** 进入APP按钮 */
	private Button enterButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setTransparentStatusBar(this);
		this.setContentView(R.layout.guide);
		initViews();
		initDots();
	}

	/**
	 * 进入登录页面
	 */
	final void openLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing removes the guide from the back stack, so Back from login does not return
		// here.
		finish();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViews() {
		enterButton = (Button) findViewById(R.id.btn_enter);
		enterButton.setOnClickListener(new GuidePageClickListener(this));

		dotViews[0] = (ImageView) findViewById(R.id.dot1);
		dotViews[1] = (ImageView) findViewById(R.id.dot2);
		dotViews[2] = (ImageView) findViewById(R.id.dot3);

		pageViews = new ArrayList<View>();
		// 三页向导，每页一张图
		for (int image : new int[] { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 }) {
			ImageView page = new ImageView(this);
			page.setImageResource(image);
			pageViews.add(page);
		}
		pagerAdapter = new ViewListPagerAdapter(pageViews, this);// 初始化viewpager
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		enterButton.setVisibility(View.GONE);
		viewPager.setCurrentItem(0);
	}

	/**
	 * 初始圆点指示器
	 */
	private void initDots() {
		for (int i = 0; i < pageViews.size(); i++) {
			dotViews[i].setSelected(false);
		}

		dotViews[0].setSelected(true);
	}

	/**
	 * 改变圆点选中状态
	 */
	private void selectDot(int position) {
		for (int i = 0; i < dotViews.length; i++) {
			dotViews[i].setSelected(false);
		}

		dotViews[position].setSelected(true);
	}

	protected ViewListPagerAdapter pagerAdapter;

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		selectDot(position);
		// Example: with three dots the last index is 2, so swiping to the third page shows the
		// button and swiping back to the second hides it.
		if (position == dotViews.length - 1) {
			enterButton.setVisibility(View.VISIBLE);
		} else {
			enterButton.setVisibility(View.GONE);
		}
	}
}
