/*
 * Shows an anchored drop-down list of CommonData rows supplied by a MoreDialogListener, with an
 * optional check mark on the current row. show inflates a new content view each time and reuses a
 * single PopupWindow. The adapter stays local and is passed to MoreDialogItemClickListener, while
 * that listener and MoreDialogKeyListener read the package-private popupWindow and listener
 * fields. The listener must be set before show for any rows to appear.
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

import java.util.ArrayList;

public class MoreDialogPopup {
	PopupWindow popupWindow;
	MoreDialogListener listener;
	private Context context;

	/**
	 * Supplies the rows, decides whether a chosen row stays marked, and receives each chosen item
	 * with its strKey as the id.
	 */
	public static interface MoreDialogListener {
		public boolean isSelectable();

		public void onItemSelected(CommonData item, int id);

		ArrayList<CommonData> getItems();
	}

	public void setListener(MoreDialogListener listener) {
		this.listener = listener;
	}

	public MoreDialogPopup(Context context) {
		this.context = context;
	}

	/**
	 * dpWidth takes effect only on the first call, when the PopupWindow is built; later calls
	 * reuse that window with the new content view.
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
		ArrayList<CommonData> emptyData = new ArrayList<CommonData>();

		// Without a listener or items the list is empty rather than null.
		ArrayList<CommonData> items = (this.listener != null && listener
				.getItems() != null) ? listener.getItems() : emptyData;

		MoreDialogAdapter adapter = new MoreDialogAdapter(items);
		lv.setAdapter(adapter);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);
		// show the list view as dropdown
		this.popupWindow.showAsDropDown(anchor);

		// initialied selection.
		if (this.listener != null && this.listener.isSelectable()) {
			// Selectable lists start with row 0 marked; getView replaces that with the row
			// matching MenuData.getCurrent().
			adapter.setSelectedPosition(0);
		}
		lv.setOnItemClickListener(new MoreDialogItemClickListener(this, adapter));

		// Lets the content view receive key events so the menu key can dismiss the popup.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new MoreDialogKeyListener(this));
		return popupWindow;
	}

	public static final class MoreDialogViewHolder {
		public TextView nameView;
		public TextView countView;
	}

	public class MoreDialogAdapter extends BaseAdapter {
		private ArrayList<CommonData> items = new ArrayList<CommonData>();

		/**
		 * -1 means no row is marked.
		 */
		private int selectedPosition = -1;

		public MoreDialogAdapter(ArrayList<CommonData> list) {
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MoreDialogViewHolder holder = null;
			if (convertView == null) {
				holder = new MoreDialogViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_listview_more_dialog, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder.countView = (TextView) convertView
						.findViewById(R.id.sp);
				convertView.setTag(holder);
			} else {
				holder = (MoreDialogViewHolder) convertView.getTag();
			}
			// The divider view is handed the list size and this row's position, and AppUtils sets
			// its visibility from them.
			AppUtils.setBottomDividerVisibility(context, holder.countView, this.items.size(), position);

			CommonData menuData = this.items.get(position);
			holder.nameView.setText(menuData.getStrValue());
			int resId = menuData.getResId();

			// 显示初始选中
			if (MenuData.getCurrent() != null
					&& MenuData.getCurrent().getStrKey()
							.equals(menuData.getStrKey())) {
				// A row matching the current menu entry is marked in a selectable list; in a
				// non-selectable list the mark is cleared.
				if (MoreDialogPopup.this.listener != null
						&& MoreDialogPopup.this.listener.isSelectable()) {
					this.selectedPosition = position;
				} else {
					this.selectedPosition = -1;
				}
			}
			// The icon goes on the left and the check drawable on the right; unselected rows reset
			// the right drawable because views are recycled.
			if (position == this.selectedPosition) {
				holder.nameView
						.setCompoundDrawablesWithIntrinsicBounds(resId, 0,
								R.drawable.ic_more_menu_selected, 0);
			} else {
				holder.nameView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			}

			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
	}
}
