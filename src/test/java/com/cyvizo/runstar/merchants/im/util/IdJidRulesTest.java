package com.cyvizo.runstar.merchants.im.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JID user parts, and the notification ids made from them (11-digit mobiles overflow an int). */
@RunWith(RobolectricTestRunner.class)
public class IdJidRulesTest {

	@Test
	public void userPartIsBeforeTheAtOrElseBeforeTheSlash() {
		assertEquals("13800000001", JidUtil.parseUserName("13800000001@im-server.example/ios"));
		assertEquals("13800000001", JidUtil.parseUserName("13800000001@im-server.example"));
		assertEquals("room1", JidUtil.parseUserName("room1/张师傅"));
		assertEquals("张师傅", JidUtil.parseUserName("张师傅"));
		assertNull(JidUtil.parseUserName(null));
	}

	@Test
	public void idsKeepTheLastNineDigitsAndFallBackToZero() {
		assertEquals("800000001", IdParser.toId("13800000001"));
		assertEquals(800000001, IdParser.parseId("13800000001@im-server.example/ios"));
		assertEquals("123", IdParser.parse("ab1c23"));
		assertEquals("0", IdParser.toId("张师傅"));
		assertEquals("0", IdParser.toId(null));
		assertEquals(0, IdParser.parseId("im-server.example"));
	}
}
