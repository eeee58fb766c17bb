/*
 * Covers the customer's new-report screen from several entry points. The first test starts
 * ReportNew from the report list and hands results back by hand to the screen that asked, under
 * the recorded request intents. The place comes from SearchAddressActivity and the picture from an
 * ImageAblumActivity result, and after the send the list is checked for the new row. The other
 * tests cover a rejected phone number, keyword paging and the empty keyword in the place search,
 * and an address typed over the located one.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.row;
import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.ImageAblumActivity;
import com.cyvizo.runstar.merchants.activity.merchants.RepairSteps;
import com.cyvizo.runstar.merchants.util.AppConfig;
import com.cyvizo.runstar.merchants.util.LoginPrefs;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new report (issue 9 item 9): prefilled, a place from SearchAddressActivity (305), a picture, 201. */
@RunWith(RobolectricTestRunner.class)
public class ReportNewTest {
	/**
	 * Its root is passed to RepairSteps.picture to obtain the path of the chosen image; JUnit
	 * removes the folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Searching from the decor view reaches any view in the activity's window.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * The cast expects the id to name a TextView or a subclass such as EditText; the text is
	 * copied out as a String.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void prefilledReportWithAPlaceAndAPictureShowsInMyReports() throws IOException {
		RepairSteps.loginWithChat("13800000002");
		ReportListActivity reports = Robolectric.buildActivity(ReportListActivity.class).setup().get();
		reports.findViewById(R.id.btn_right).performClick();
		// The start intent is kept so that ReportNew's result can be returned to the list later
		// under this same request.
		Intent asked = shadowOf(reports).getNextStartedActivityForResult().intent;
		ReportNew report = Host.next(reports, ReportNew.class);
		// The address field is filled only once a location arrives, so the checks wait for it
		// rather than reading at once.
		Host.waitFor("the located address", () -> !text(report, R.id.et_address).isEmpty());
		assertEquals("北京市东城区", text(report, R.id.et_address));
		assertEquals("13800000002", text(report, R.id.et_tel));
		assertEquals(new LoginPrefs(report).getNickname(), text(report, R.id.et_nickName));

		report.findViewById(R.id.lab_addr).performClick();
		Intent searched = shadowOf(report).getNextStartedActivityForResult().intent;
		SearchAddressActivity search = Host.next(report, SearchAddressActivity.class);
		ListView places = (ListView) search.findViewById(R.id.listView);
		Host.waitFor("places", () -> rows(places).getCount() > 0);
		row(places, RepairSteps.find(places, "id", "P002")).performClick();
		// Robolectric does not carry results between activities here, so the search screen's
		// result code and intent are passed to ReportNew by hand under the recorded request.
		shadowOf(report).receiveResult(searched, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("东单体育中心(北京市东城区东单北大街)", text(report, R.id.et_address));

		report.findViewById(R.id.img1).performClick();
		Intent picker = shadowOf(report).getNextStartedActivityForResult().intent;
		assertEquals(ImageAblumActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(RepairSteps.picture(tmp.getRoot(), "leak.png"));
		// The picker's result is simulated as an OK result with the chosen path list under the
		// "dataList" extra.
		shadowOf(report).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("dataList", chosen));
		((EditText) report.findViewById(R.id.et_reportDescription)).setText("水龙头漏水");
		report.findViewById(R.id.btn_right).performClick();
		Host.waitFor("the report", report::isFinishing);
		assertEquals("报修成功", ShadowToast.getTextOfLatestToast());

		// Only the result code is forwarded, with no data intent; the list is then expected to
		// reload and show the new report.
		shadowOf(reports).receiveResult(asked, shadowOf(report).getResultCode(), null);
		ZrcListView list = (ZrcListView) reports.findViewById(R.id.listview);
		Host.waitFor("the new report", () -> !list.isRefreshing() && rows(list).getCount() > 0
				&& text(row(list, 0), R.id.tv_repairDescription).endsWith("水龙头漏水"));
		assertEquals("北京市东城区东单北大街", text(row(list, 0), R.id.tv_address));
		assertEquals("1", text(row(list, 0), R.id.tv_tip_num));
	}

	@Test
	public void aWrongPhoneIsMarkedAndNothingIsSent() {
		// No login comes first; only the phone check is exercised.
		ReportNew report = Robolectric.buildActivity(ReportNew.class).setup().get();
		Host.waitFor("the located address", () -> !text(report, R.id.et_address).isEmpty());
		EditText tel = (EditText) report.findViewById(R.id.et_tel);
		tel.setText("12345");
		report.findViewById(R.id.btn_right).performClick();
		// A red hint color is the validation mark; the field is also expected to be cleared, and
		// the screen has to stay open.
		Host.waitFor("the mark", () -> tel.getCurrentHintTextColor() == Color.RED);
		assertEquals("", tel.getText().toString());
		assertFalse(report.isFinishing());
	}

	@Test
	public void placesPageByKeywordAndAnEmptyKeywordIsOnlyMarked() {
		RepairSteps.login("13800000002", "39.915,116.404");
		SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class).setup().get();
		EditText keyword = (EditText) search.findViewById(R.id.et_search);
		// With an empty keyword the only effect expected is the red hint on the search field.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals(Color.RED, keyword.getCurrentHintTextColor());

		keyword.setText("北京");
		search.findViewById(R.id.btn_search).performClick();
		ZrcListView list = (ZrcListView) search.findViewById(R.id.listView);
		// the seed's five places in 北京 on page 1; the next page is empty and ends paging
		RepairSteps.lastPage(list, () -> search.curPage == 2);
		assertEquals(5, rows(list).getCount());

		// a keyword with no places leaves none of the earlier ones
		keyword.setText("上海");
		search.findViewById(R.id.btn_search).performClick();
		// The new keyword's empty result has to replace the earlier rows, not add to them.
		Host.waitFor("no places", () -> text(search, R.id.empty).equals("未检索相关消息"));
		assertEquals(0, rows(list).getCount());
		// The changed port is not restored in this test; the refresh only has to leave its
		// refreshing state after the request fails.
		AppConfig.serverPort = "1"; // a pull to refresh without the network
		list.refresh();
		Host.waitFor("the failed refresh", () -> !list.isRefreshing());
	}

	@Test
	public void aTypedAddressIsSentAsTyped() {
		RepairSteps.loginWithChat("13800000003");
		ReportNew report = Robolectric.buildActivity(ReportNew.class).setup().get();
		Host.waitFor("the located address", () -> !text(report, R.id.et_address).isEmpty());
		((EditText) report.findViewById(R.id.et_address)).setText("北京市东城区东单三条5号");
		report.findViewById(R.id.btn_right).performClick();
		Host.waitFor("the report", report::isFinishing);
		ReportListActivity reports = Robolectric.buildActivity(ReportListActivity.class).setup().get();
		ZrcListView list = (ZrcListView) reports.findViewById(R.id.listview);
		Host.waitFor("my report", () -> rows(list).getCount() > 0);
		// The newest row's address field must match the typed text exactly.
		assertEquals("北京市东城区东单三条5号", RepairSteps.field(list, 0, "address"));
	}
}
