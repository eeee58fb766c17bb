package com.cyvizo.runstar.merchants.im;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 聊天输入栏的表情区：表情是 Unicode 字符，按页放在 ViewPager 的表格里，点一个就插入到输入框的光标处；
 * 指示区每页一个圆点，当前页为深色。
 */
public class InputBarHelper {
	private static final String[] EMOJIS = { "😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉", "😊", "😋",
			"😎", "😍", "😘", "🙂", "🤗", "🤔", "😐", "😑", "🙄", "😏", "😣", "😥", "😮", "😯", "😪", "😫",
			"😴", "😌", "😛", "😜", "😝", "😒", "😓", "😔", "😕", "😲", "😞", "😟", "😤", "😢", "👍", "👏" };
	private static final int COLUMNS = 7;
	private static final int PAGE_SIZE = COLUMNS * 3;

	private Context context;
	private ViewPager viewPager;
	private EditText editText;
	private ArrayList<View> pages = new ArrayList<View>();
	private ArrayList<TextView> dots = new ArrayList<TextView>();

	public InputBarHelper(Context context, ViewPager viewPager) {
		this.context = context;
		this.viewPager = viewPager;
		for (int start = 0; start < EMOJIS.length; start += PAGE_SIZE) {
			final String[] items = Arrays.copyOfRange(EMOJIS, start, Math.min(EMOJIS.length, start + PAGE_SIZE));
			GridView grid = new GridView(context);
			grid.setNumColumns(COLUMNS);
			grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					insert(items[position]);
				}
			});
			pages.add(grid);
		}
		viewPager.setAdapter(new EmojiPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	public void setIndicatorLayout(LinearLayout indicatorLayout) {
		indicatorLayout.removeAllViews();
		dots.clear();
		for (int i = 0; i < pages.size(); i++) {
			TextView dot = new TextView(context);
			dot.setText("●");
			dot.setPadding(6, 0, 6, 0);
			indicatorLayout.addView(dot);
			dots.add(dot);
		}
		selectDot(viewPager.getCurrentItem());
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	private void insert(String emoji) {
		if (editText != null) {
			int start = Math.max(editText.getSelectionStart(), 0);
			editText.getText().insert(start, emoji);
		}
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setTextColor(i == position ? Color.DKGRAY : Color.LTGRAY);
		}
	}

	private class EmojiPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
