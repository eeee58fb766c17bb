/*
 * Shows ListPopup and MoreDialogPopup anchored in the About screen. Their rows are read through
 * the adapter of the ListView with id list. The first two tests feed items through anonymous
 * listeners. The third uses the test class itself, whose items field can be swapped between shows.
 * The row text and the right-hand compound drawable show what each popup renders. A click through
 * performItemClick shows what the listener receives and that the window closes.
 */
package com.cyvizo.runstar.merchants.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.About;
import com.cyvizo.runstar.merchants.bean.CommonData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drop-down menus of the repair list: the distances (ListPopup) and the main menu (MoreDialogPopup). */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest implements ListPopup.ListPopupListener, MoreDialogPopup.MoreDialogListener {

	/**
	 * Each selection is recorded as text and id, so the whole list can be compared through its
	 * toString.
	 */
	private final List<String> chosen = new ArrayList<String>();
	/**
	 * Returned by getItems; the third test replaces it, so a popup shown again must read it anew.
	 */
	private ArrayList<CommonData> items = MenuData.getNumberOptions();

	/** The test itself is the listener of the popups shown twice. */
	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public void onItemSelected(CommonData item, int id) {
		chosen.add(item.getStrValue() + " " + id);
	}

	@Override
	public ArrayList<CommonData> getItems() {
		return items;
	}

	private About screen() {
		return Robolectric.buildActivity(About.class).setup().get();
	}

	private static TextView row(PopupWindow window, int position) {
		ListView list = (ListView) window.getContentView().findViewById(R.id.list);
		// Each row is built from the adapter with no convertView, so rows can be read without the
		// ListView laying out its children.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name);
	}

	private static void choose(PopupWindow window, int position) {
		ListView list = (ListView) window.getContentView().findViewById(R.id.list);
		// performItemClick with a null view calls the list's item click listener directly, as a
		// tap would.
		list.performItemClick(null, position, 0);
	}

	@Test
	public void distancePopupShowsItsItemsAndReturnsTheChosenDistance() {
		About screen = screen();
		ListPopup popup = new ListPopup(screen);
		popup.setListener(new ListPopup.ListPopupListener() {
			@Override
			public boolean isSelectable() {
				return false;
			}

			@Override
			public void onItemSelected(CommonData item, int id) {
				chosen.add(item.getStrKey() + " " + id);
			}

			@Override
			public ArrayList<CommonData> getItems() {
				return MenuData.getNumberOptions();
			}
		});
		PopupWindow window = popup.show(screen.findViewById(R.id.tv_version), 60);
		assertEquals("10", row(window, 1).getText().toString());
		// a one-character label shows in the letter circle alone
		assertEquals("", row(window, 0).getText().toString());

		choose(window, 4);
		// Row 4 reaches the listener with its key and an id of 10000, so the id is not the row
		// position here.
		assertEquals("[∞ 10000]", chosen.toString());
		assertFalse(window.isShowing());
	}

	@Test
	public void mainMenuMarksTheSelectedItemAndReturnsTheChosenOne() {
		About screen = screen();
		MoreDialogPopup popup = new MoreDialogPopup(screen);
		popup.setListener(new MoreDialogPopup.MoreDialogListener() {
			@Override
			public boolean isSelectable() {
				return true;
			}

			@Override
			public void onItemSelected(CommonData item, int id) {
				chosen.add(item.getStrValue() + " " + id);
			}

			@Override
			public ArrayList<CommonData> getItems() {
				return MenuData.getMainMenuItems();
			}
		});
		PopupWindow window = popup.show(screen.findViewById(R.id.tv_version), 240);
		assertEquals("维护记录", row(window, 1).getText().toString());
		// With isSelectable true, row 0 carries a drawable at index 2 of getCompoundDrawables, the
		// right-hand one, and row 1 has none.
		assertNotNull(row(window, 0).getCompoundDrawables()[2]);
		assertNull(row(window, 1).getCompoundDrawables()[2]);

		choose(window, 3);
		// Row 3 reaches the listener with id 4, another case where the id differs from the
		// position.
		assertEquals("[设置 4]", chosen.toString());
		assertFalse(window.isShowing());
	}

	@Test
	public void popupsShownAgainShowTheirNewItemsAndANameIsChosenByItsRow() {
		About screen = screen();
		View anchor = screen.findViewById(R.id.tv_version);
		ListPopup list = new ListPopup(screen);
		list.setListener(this);
		MoreDialogPopup menu = new MoreDialogPopup(screen);
		menu.setListener(this);
		// Each popup is shown and dismissed once before the items change, so the next shows must
		// rebuild from getItems rather than reuse their first rows.
		list.show(anchor, 60).dismiss();
		menu.show(anchor, 240).dismiss();

		items = new ArrayList<CommonData>(Arrays.asList(new CommonData("1", "张三", 0), new CommonData("2", "李四", 0)));
		assertEquals("李四", row(menu.show(anchor, 240), 1).getText().toString());
		PopupWindow window = list.show(anchor, 60);
		assertEquals("李四", row(window, 1).getText().toString());
		// Here the chosen name comes with id 1, the row it sat in.
		choose(window, 1);
		assertEquals("[李四 1]", chosen.toString());
	}
}
