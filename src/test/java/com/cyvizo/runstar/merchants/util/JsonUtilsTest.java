package com.cyvizo.runstar.merchants.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The readers of the server's rows. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void missingOrNullKeysReadEmptyAndArraysReadAndShrinkInPlace() throws Exception {
		JSONObject row = new JSONObject("{\"address\":\"北京市东城区\",\"repairTime\":null,\"distance\":120}");
		assertEquals("北京市东城区", JsonUtils.getString(row, "address"));
		assertEquals("120", JsonUtils.getString(row, "distance"));
		assertEquals("", JsonUtils.getString(row, "repairTime"));
		assertEquals("", JsonUtils.getString(row, "repairerNickName"));

		JSONArray images = new JSONArray("[\"http://h/a.png\",\"http://h/b.png\",\"http://h/c.png\"]");
		assertEquals(Arrays.asList("http://h/a.png", "http://h/b.png", "http://h/c.png"), JsonUtils.toStringList(images));
		JsonUtils.removeItem(images, 1);
		assertEquals(Arrays.asList("http://h/a.png", "http://h/c.png"), JsonUtils.toStringList(images));
	}
}
