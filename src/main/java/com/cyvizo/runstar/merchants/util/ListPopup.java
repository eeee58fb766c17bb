/*
 * Shows a drop-down list anchored to a view, filled from and reporting to a ListPopupListener.
 * show inflates a fresh content view on each call and reuses one PopupWindow. It keeps the adapter
 * in a field and hands itself to ListPopupItemClickListener and ListPopupKeyListener, which read
 * the popupWindow, listener and adapter fields directly, so setListener must come before show.
 * Each row shows an icon or, when there is none, a round letter badge, and the selected row also
 * gets a check mark.
 */
package com.cyvizo.runstar.merchants.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.view.LetterImageView;

import java.util.ArrayList;

public class ListPopup {
	PopupWindow popupWindow;
	ListPopupListener listener;
	ListAdapter adapter;
	private Context context;
	/**
	 * -1 means the layout's own background is kept; any other value is applied to
	 * main_dialog_layout in show.
	 */
	private int backgroundRes = -1;

	/**
	 * Supplies the rows, says whether a chosen row stays marked, and receives the chosen item with
	 * an id derived in ListPopupItemClickListener.
	 */
	public static interface ListPopupListener {
		public boolean isSelectable();

		public void onItemSelected(CommonData item, int id);
		ArrayList<CommonData> getItems();
	}

	public void setListener(ListPopupListener listener) {
		this.listener = listener;
	}

	public ListPopup(Context context) {
		this.context = context;
	}

	/**
	 * The width is used only when the PopupWindow is first created; later calls swap in the new
	 * content view but keep the first width.
	 */
	public PopupWindow show(View anchor, int dpWidth) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.more_dialog,
				null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view,
					AppUtils.dpToPx(this.context, dpWidth),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			popupWindow.setContentView(view);
		}

		ListView lv = (ListView) view.findViewById(R.id.list);
		if (this.backgroundRes != -1) {
			view.findViewById(R.id.main_dialog_layout).setBackgroundResource(this.backgroundRes);
		}
		
		ArrayList<CommonData> emptyData = new ArrayList<CommonData>();

		// A missing listener or a null item list gives an empty list, so the adapter never holds
		// null; getItems is called twice here.
		ArrayList<CommonData> items = (this.listener != null && this.listener
				.getItems() != null) ? this.listener.getItems() : emptyData;
		lv.setDividerHeight(1);

		adapter = new ListAdapter(items);
		lv.setAdapter(adapter);
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the popup dismiss it.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);
		// show the list view as dropdown
		this.popupWindow.showAsDropDown(anchor);

		// initialied selection.
		if (this.listener != null && this.listener.isSelectable()) {
			// Row 0 is marked by default for selectable lists; getView moves the mark to the row
			// whose key matches MenuData.getCurrent().
			adapter.setSelectedPosition(0);
		}
		lv.setOnItemClickListener(new ListPopupItemClickListener(this));

		// Focusable-in-touch-mode lets the content view receive key events, so the menu key can
		// close the popup.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new ListPopupKeyListener(this));
		return popupWindow;
	}

	public static final class ListViewHolder {
		public TextView nameView;// name
		public LetterImageView letterView;
	}

	/**
	 * Adapter over the listener's list; selectedPosition is -1 while no row is marked.
	 */
	public class ListAdapter extends BaseAdapter {
		private ArrayList<CommonData> items = new ArrayList<CommonData>();

		private int selectedPosition = -1;

		public ListAdapter(ArrayList<CommonData> list) {
			this.items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row id is 0, so rows are told apart by position, as ListPopupItemClickListener
			// does.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder kept in the recycled view's tag, so findViewById runs only when a
			// row is first inflated.
			ListViewHolder holder = null;
			if (convertView == null) {
				holder = new ListViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_listview_more_dialog2, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder.letterView = (LetterImageView) convertView
						.findViewById(R.id.img_letter);
				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}

			CommonData menuData = this.items.get(position);
			String label = menuData.getStrValue();
			int resId = menuData.getResId();
			String strKey = menuData.getStrKey();
			holder.nameView.setText(label);

			// 显示初始选中
			if (MenuData.getCurrent() != null
					&& MenuData.getCurrent().getStrKey()
							.equals(menuData.getStrKey())) {
				// When this row matches the current menu entry, a selectable list marks it and a
				// non-selectable list clears any mark, overriding the default set in show.
				if (ListPopup.this.listener != null
						&& ListPopup.this.listener.isSelectable()) {
					this.selectedPosition = position;
				} else {
					this.selectedPosition = -1;
				}
			}

			if (position == this.selectedPosition) {
				holder.nameView
						.setCompoundDrawablesWithIntrinsicBounds(resId, 0,
								R.drawable.ic_more_menu_selected, 0);
			} else {
				holder.nameView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			}

			// With no icon resource, the letter badge shows strKey and a label of at most one
			// character is blanked; otherwise the badge is hidden, since a recycled row may still
			// have it visible.
			if (resId == 0) {
				holder.letterView.setVisibility(View.VISIBLE);
				holder.letterView.setOval(true);
				holder.letterView.setLetter(strKey);
				if (label.length() <= 1) {
					holder.nameView.setText("");
				} else {
					holder.nameView.setText(label);
				}
			} else {
				holder.letterView.setVisibility(View.GONE);
			}

			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
	}
}
