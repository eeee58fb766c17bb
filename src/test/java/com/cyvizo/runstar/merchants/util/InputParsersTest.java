/*
 * Checks InputParsers on comma-separated pairs, where parseLatLng gives a LatLng and
 * parseCommonData gives a key and value kept as text.
 */
package com.cyvizo.runstar.merchants.util;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.model.LatLng;
import com.cyvizo.runstar.merchants.bean.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "lat,lng" texts that the location prefs and the rows' coordinates hold. */
@RunWith(RobolectricTestRunner.class)
public class InputParsersTest {

	@Test
	public void latLngIsReadFromLatCommaLngAndAnythingElseIsTheOrigin() {
		LatLng ll = InputParsers.parseLatLng("39.915,116.404");
		// A delta of 0 asks for exact doubles, which holds because the same decimal text is parsed
		// on both sides.
		assertEquals(39.915, ll.latitude, 0);
		assertEquals(116.404, ll.longitude, 0);
		// Null, empty, a single number, three parts and non-numbers all give latitude and
		// longitude 0.
		for (String bad : new String[] {null, "", "39.915", "1,2,3", "north,east"}) {
			ll = InputParsers.parseLatLng(bad);
			assertEquals(0, ll.latitude, 0);
			assertEquals(0, ll.longitude, 0);
		}
	}

	@Test
	public void aPairSplitsIntoKeyAndValueAndAnythingElseIsZeroZero() {
		CommonData pair = InputParsers.parseCommonData("39.915,116.404");
		assertEquals("39.915", pair.getStrKey());
		assertEquals("116.404", pair.getStrValue());
		// A text without a comma gives "0" for both the key and the value.
		pair = InputParsers.parseCommonData("北京市");
		assertEquals("0", pair.getStrKey());
		assertEquals("0", pair.getStrValue());
	}
}
