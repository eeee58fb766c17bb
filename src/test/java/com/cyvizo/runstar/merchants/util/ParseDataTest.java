package com.cyvizo.runstar.merchants.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseDataTest {

	@Test
	public void onlyOneOrEmptyCodeIsSuccess() {
		assertTrue(ParseData.isSuccessCode("1"));
		assertTrue(ParseData.isSuccessCode(""));
		assertTrue(ParseData.isSuccessCode(null));
		assertFalse(ParseData.isSuccessCode("0"));
		assertFalse(ParseData.isSuccessCode("-1"));
	}
}
