/*
 * Builds a SelectItemDialog on a live About activity, with an anonymous MoreDialogListener that
 * supplies the call menu items and records each choice as its id, a space and its value. Every row
 * label is read back through the ListView's adapter. The second row is then clicked, and exactly
 * one recorded choice and a dismissed dialog are expected.
 */
package com.cyvizo.runstar.merchants.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.util.MenuData;
import com.cyvizo.runstar.merchants.util.MoreDialogPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialog of a contact's actions (call, message), as the repair screens build it. */
@RunWith(RobolectricTestRunner.class)
public class SelectItemDialogTest {

	@Test
	public void showsItsItemsAndReturnsTheChosenOne() {
		About screen = Robolectric.buildActivity(About.class).setup().get();
		List<String> chosen = new ArrayList<String>();
		// The About activity has already run its lifecycle through setup(), so it can serve as the
		// window context the dialog needs.
		SelectItemDialog builder = new SelectItemDialog(screen);
		builder.setDataSource(new MoreDialogPopup.MoreDialogListener() {
			@Override
			public boolean isSelectable() {
				return false;
			}

			@Override
			public void onItemSelected(CommonData item, int id) {
				chosen.add(id + " " + item.getStrValue());
			}

			@Override
			public ArrayList<CommonData> getItems() {
				return MenuData.getCallMenuItems();
			}
		});
		// buildDialog works from the data source set above, so setDataSource has to be called
		// first.
		SelectItemDialog dialog = builder.buildDialog();
		dialog.show();

		ListView list = (ListView) dialog.findViewById(R.id.listView);
		ListAdapter rows = list.getAdapter();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row view is requested fresh, with no view to reuse, and the label is read from
			// that view.
			labels.add(((TextView) rows.getView(i, null, list).findViewById(R.id.txtLabel)).getText().toString());
		}
		assertEquals(Arrays.asList("拨打电话", "发送消息"), labels);

		// The listener is expected to receive id 2, which is neither the position nor the row id
		// passed here (both 1), so the dialog works out the id itself instead of forwarding these
		// values.
		list.performItemClick(rows.getView(1, null, list), 1, 1);
		assertEquals(Arrays.asList("2 发送消息"), chosen);
		assertFalse(dialog.isShowing());
	}
}
