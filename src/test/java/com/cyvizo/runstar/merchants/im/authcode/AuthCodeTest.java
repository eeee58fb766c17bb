package com.cyvizo.runstar.merchants.im.authcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password cipher of LoginPrefs and ChatHistoryStore. */
@RunWith(RobolectricTestRunner.class)
public class AuthCodeTest {
	private static final String KEY = "YOUR_AUTHCODE_KEY";

	@Test
	public void decodeGivesBackWhatEncodeHidOnlyWithTheSameKey() {
		// longer than one 32-byte key block, with multi-byte characters
		String secret = "123456-密码-" + "abcdefghijklmnopqrstuvwxyz0123456789";
		String coded = AuthCode.encode(secret, KEY);
		assertFalse(coded.contains("123456"));
		assertEquals(secret, AuthCode.decode(coded, KEY));
		assertNotEquals(secret, AuthCode.decode(coded, "another key"));
		assertEquals("", AuthCode.decode("not base64 !", KEY));
	}
}
