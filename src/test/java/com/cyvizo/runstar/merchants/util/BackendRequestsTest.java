package com.cyvizo.runstar.merchants.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.activity.About;
import com.cyvizo.runstar.merchants.activity.BaseContextHelper;
import com.cyvizo.runstar.merchants.im.biz.SearchService;
import com.cyvizo.runstar.merchants.im.biz.UserExService;
import com.cyvizo.runstar.merchants.im.entity.FileInfos;
import com.cyvizo.runstar.merchants.im.entity.UserCard;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The endpoint groups of the backend of stubs/serve, through the app's own request code: a screen's
 * BaseContextHelper posts each action as the screens do, the im.biz services call the ApiConfig URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestsTest {

	private static final String KEY = ActionUrls.appKey;

	private About screen;
	private JSONObject reply;

	@Before
	public void openScreen() {
		screen = Robolectric.buildActivity(About.class).setup().get();
		screen.contextHelper.setCallback(new BaseContextHelper.ResponseCallback() {
			@Override
			public void onResponse(JSONObject json, int action, boolean isSuccess) {
				reply = json;
			}

			@Override
			public void onFailure(String message, int action) {
			}
		});
	}

	/** Posts one action as the screens do and returns its reply. */
	private JSONObject post(int action, String... pairs) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		reply = null;
		screen.sendRequest(action, params);
		Host.waitFor("the reply to " + action, () -> reply != null);
		return reply;
	}

	/** Posts a multipart action as the report and repair screens do. */
	private JSONObject post(int action, RequestParams params) {
		reply = null;
		screen.contextHelper.postRequest(action, params);
		Host.waitFor("the reply to " + action, () -> reply != null);
		return reply;
	}

	/** Logs in with action 100 and keeps the session cookie, as LoginActivity does. */
	private JSONObject login(String mobile) {
		JSONObject login = post(100, "loginID", mobile, "pwd", "123456");
		CachedStringHolder.getInstance().setValue(login.optString("Cookie"));
		return login;
	}

	private static List<String> column(JSONObject reply, String key) {
		List<String> values = new ArrayList<String>();
		JSONArray rows = reply.optJSONArray("data");
		for (int i = 0; i < rows.length(); i++) {
			values.add(rows.optJSONObject(i).optString(key));
		}
		return values;
	}

	private static File file(String name, String text) throws Exception {
		File file = new File(Host.app().getCacheDir(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void loginSetsTheSessionThatLaterRequestsCarry() throws Exception {
		JSONObject login = login("13800000004");
		assertEquals("赵先生", login.getJSONObject("data").getString("nickName"));
		assertTrue(CachedStringHolder.getInstance().getValue().startsWith("JSESSIONID="));
		assertEquals("1", post(905, "mobile", "13800000004", "secret", KEY).getString("errorcode"));
	}

	@Test
	public void aReportIsListedFoundNearbyRepairedAndThenKept() throws Exception {
		login("13800000001");
		RequestParams report = new RequestParams();
		report.put("mobile", "13800000004");
		report.put("placeID", "P005");
		report.put("reportDescription", "水龙头漏水");
		report.put("secret", KEY);
		report.put("file0", file("tap.png", "tap photo"));
		JSONObject saved = post(201, report).getJSONObject("data");
		String id = saved.getString("repairID");
		assertEquals(1, saved.getJSONArray("reportImages").length());

		assertEquals(id, column(post(200, "mobile", "13800000004", "curPage", "1", "pageSize", "10"), "repairID").get(0));
		assertTrue(column(post(301, "mylat", "39.9088", "mylon", "116.4589", "distance", "500", "curPage", "1", "pageSize", "50"),
				"repairID").contains(id));
		assertTrue(column(post(303, "districtCode", "110105", "curPage", "1", "pageSize", "50"), "repairID").contains(id));
		assertEquals(Arrays.asList("P005"), column(post(305, "keyword", "国贸", "curPage", "1", "pageSize", "20"), "id"));
		assertTrue(column(post(306, "parentID", "110100"), "name").contains("朝阳区"));

		RequestParams repair = new RequestParams();
		repair.put("repairID", id);
		repair.put("repairDescription", "更换了阀芯");
		repair.put("file0", file("done.png", "done photo"));
		assertEquals("1", post(302, repair).getString("errorcode"));
		assertEquals("已维修", post(307, "repairID", id).getJSONObject("data").getString("statusName"));
		assertTrue(column(post(304, "curPage", "1", "pageSize", "50"), "repairID").contains(id));
		// a repaired report stays
		assertEquals("已维修的报修不能删除", post(202, "repairID", id, "mobile", "13800000004").getString("errormsg"));
	}

	@Test
	public void anOpenReportIsDeleted() throws Exception {
		login("13800000004");
		RequestParams report = new RequestParams();
		report.put("mobile", "13800000004");
		report.put("placeID", "P001");
		report.put("reportDescription", "灯不亮");
		String id = post(201, report).getJSONObject("data").getString("repairID");
		assertEquals("1", post(202, "repairID", id, "mobile", "13800000004").getString("errorcode"));
		assertFalse(column(post(200, "mobile", "13800000004", "curPage", "1", "pageSize", "50"), "repairID").contains(id));
	}

	@Test
	public void anUploadedFileIsServedBackByItsUrl() throws Exception {
		File voice = file("voice.amr", "voice message");
		ArrayList<File> files = new ArrayList<File>(Arrays.asList(voice));
		FileInfos uploaded = (FileInfos) new SearchService(screen).uploadFiles(ActionUrls.getActionUrl(401),
				"13800000002@im-server.example", "13800000001@im-server.example", files);
		assertEquals("voice.amr", uploaded.getFileName());
		assertEquals(voice.length(), uploaded.getFileSize());

		String local = ChatUtil.downloadFile(screen, uploaded.getFilePath(), "copy.amr");
		assertArrayEquals(Files.readAllBytes(voice.toPath()), Files.readAllBytes(new File(local).toPath()));
	}

	@Test
	public void friendRequestsChangeWhatTheOtherFriendCallsAnswer() throws Exception {
		login("13800000004");
		// backend state: other tests may have made them friends
		post(904, "mobile", "13800000004", "recipientMobile", "13800000003", "secret", KEY);
		String[] apply = {"mobile", "13800000004", "nickName", "赵先生", "recipientMobile", "13800000003",
				"recipientNickName", "王师傅", "description", "我是赵先生", "secret", KEY};
		String[] waiting = {"mobile", "13800000003", "secret", KEY};

		assertEquals("1", post(901, apply).getString("errorcode"));
		assertTrue(column(post(906, waiting), "description").contains("我是赵先生"));
		post(903, "mobile", "13800000003", "initiatorMobile", "13800000004", "secret", KEY);
		assertFalse(column(post(906, waiting), "mobile").contains("13800000004"));

		post(901, apply);
		post(902, "mobile", "13800000003", "initiatorMobile", "13800000004", "secret", KEY);
		assertTrue(column(post(905, waiting), "mobile").contains("13800000004"));
		assertEquals("true", post(907, "mobile", "13800000004", "otherMobile", "13800000003", "secret", KEY).getString("errormsg"));

		post(904, "mobile", "13800000004", "recipientMobile", "13800000003", "secret", KEY);
		assertEquals("false", post(907, "mobile", "13800000004", "otherMobile", "13800000003", "secret", KEY).getString("errormsg"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void userSearchAndCardAnswerFromTheApiConfigUrls() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("act", "search"));
		params.add(new BasicNameValuePair("keyword", "师傅"));
		params.add(new BasicNameValuePair("curPage", "1"));
		params.add(new BasicNameValuePair("pageSize", "20"));
		params.add(new BasicNameValuePair("username", "13800000001"));
		List<String> found = new ArrayList<String>();
		for (UserCard card : (List<UserCard>) new SearchService(screen).request(params)) {
			found.add(card.getNickName());
		}
		assertEquals(Arrays.asList("王师傅"), found);

		assertEquals("李女士", UserExService.getUserCard(screen, "13800000002").getNickName());
	}
}
