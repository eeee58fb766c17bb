package com.cyvizo.runstar.merchants.activity.merchants;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseContextHelper;
import com.cyvizo.runstar.merchants.activity.user.LoginActivity;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.util.AppConfig;
import com.cyvizo.runstar.merchants.util.LoginPrefs;
import com.cyvizo.runstar.merchants.util.RequestParams;
import com.cyvizo.runstar.merchants.view.listview.widget.FooterView;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Steps the repair tests share: login through the app, a customer's report, rows of a list. */
public final class RepairSteps {
	private RepairSteps() {
	}

	/** Logs in through LoginActivity at the given location ("lat,lng") and returns the nearby list it opens. */
	public static RepairListActivity login(String user, String location) {
		System.setProperty(LocationClient.LOCATION_PROPERTY, location);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.tv_username)).setText(user);
		((EditText) login.findViewById(R.id.tv_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Host.waitFor("the repair list", () -> shadowOf(login).peekNextStartedActivity() != null);
		return Host.next(login, RepairListActivity.class);
	}

	/** As login, then waits for the chat login that stores the account (customer screens need it). */
	public static RepairListActivity loginWithChat(String user) {
		RepairListActivity list = login(user, LocationClient.DEFAULT_LOCATION);
		Host.waitFor("the XMPP login", () -> CoreService.running && user.equals(new LoginPrefs(list).getUsername()));
		return list;
	}

	/** A customer's report at a place, sent as action 201 by the app's request code; gives its repairID. */
	public static String report(Activity host, String mobile, String placeID, String description) {
		JSONObject[] reply = new JSONObject[1];
		BaseContextHelper helper = new BaseContextHelper(host);
		helper.setCallback(new BaseContextHelper.ResponseCallback() {
			@Override
			public void onResponse(JSONObject json, int actionTag, boolean isSuccess) {
				reply[0] = json;
			}

			@Override
			public void onFailure(String failure, int actionTag) {
			}
		});
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("placeID", placeID);
		params.put("reportDescription", description);
		helper.postRequest(201, params);
		Host.waitFor("the report", () -> reply[0] != null);
		return reply[0].optJSONObject("data").optString("repairID");
	}

	/** The logged-in merchant records the repair {@code repairID} on RepairNew. */
	public static void repair(Activity host, String repairID, String description) {
		Intent intent = new Intent(host, RepairNew.class).putExtra("repairID", repairID);
		RepairNew repair = Robolectric.buildActivity(RepairNew.class, intent).setup().get();
		((EditText) repair.findViewById(R.id.et_repairDescription)).setText(description);
		repair.findViewById(R.id.btn_right).performClick();
		Host.waitFor("the record", repair::isFinishing);
	}

	/** The adapter behind a list's headers and footers. */
	public static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Scrolls the list on until {@code paged} holds and an empty page has ended paging. */
	public static void lastPage(ListView list, Callable<Boolean> paged) {
		Host.waitFor("the last page", () -> {
			list.scrollListBy(list.getHeight());
			return paged.call() && loadMoreStopped(list);
		});
	}

	/** Loses the network, scrolls on until {@code paged} holds, and waits for that load to end. */
	public static void losePage(ZrcListView list, Callable<Boolean> paged) throws Exception {
		assertFalse("the next page went out before the loss", paged.call());
		AppConfig.serverPort = "1";
		Host.waitFor("the next page", () -> {
			list.scrollListBy(list.getHeight());
			return paged.call();
		});
		Host.waitFor("the lost page", () -> !list.isLoadingMore());
	}

	/** Paging has stopped: the list folded its load-more footer away. */
	public static boolean loadMoreStopped(ListView list) {
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
			View v = list.getAdapter().getView(i, null, list);
			if (v instanceof FooterView) {
				return ((ViewGroup) v).getChildAt(0).getVisibility() == View.GONE;
			}
		}
		return false;
	}

	/** Field {@code key} of row {@code i}. */
	public static String field(ListView list, int i, String key) {
		return ((JSONObject) rows(list).getItem(i)).optString(key);
	}

	/** The first row whose {@code key} is {@code value}, or -1. */
	public static int find(ListView list, String key, String value) {
		for (int i = 0; i < rows(list).getCount(); i++) {
			if (value.equals(field(list, i, key))) {
				return i;
			}
		}
		return -1;
	}

	/** A tiny picture file, as the picker gives. */
	public static String picture(File dir, String name) throws IOException {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Row {@code i} as the list binds it. */
	public static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}
}
