package com.cyvizo.runstar.merchants.util;

import static org.junit.Assert.assertEquals;

import com.cyvizo.runstar.merchants.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend URLs, built from the res settings that the application reads at start. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

	@Test
	public void actionUrlsAreTheProjectUrlAndTheEndpointName() {
		assertEquals("http://127.0.0.1:8080/api/", AppConfig.getProjectUrl());
		assertEquals("http://127.0.0.1:8080/api/userLogin.do", ActionUrls.getActionUrl(100));
		assertEquals("http://127.0.0.1:8080/api/friendApplyList.do", ActionUrls.getActionUrl(906));
	}

	@Test
	public void anEmptyPortLeavesNoColonInTheProjectUrl() {
		// static: set back from the res settings after
		AppConfig.serverPort = "";
		try {
			assertEquals("http://127.0.0.1/api/repairDetail.do", ActionUrls.getActionUrl(307));
		} finally {
			AppConfig.init(Host.app());
		}
	}
}
