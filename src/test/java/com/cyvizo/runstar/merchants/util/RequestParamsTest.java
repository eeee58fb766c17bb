package com.cyvizo.runstar.merchants.util;

import static org.junit.Assert.assertTrue;

import com.cyvizo.runstar.merchants.util.VolleyRequests.EntityJsonRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The multipart body of a report with its photo, as the multipart request writes it out. */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

	@Test
	public void textPartsAreUtf8AndTheFileIsSentUnderTheBoundaryOfTheContentType() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		Files.write(photo.toPath(), "PHOTO-BYTES".getBytes(StandardCharsets.US_ASCII));
		RequestParams params = new RequestParams();
		params.put("reportDescription", "卫生间水管漏水");
		params.put("file0", photo);

		EntityJsonRequest request = new EntityJsonRequest(201, params, null, null);
		String body = new String(request.getBody(), StandardCharsets.UTF_8);
		String type = request.getBodyContentType();
		assertTrue(type, type.startsWith("multipart/form-data; boundary="));
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);

		assertTrue(body.startsWith(boundary + "\r\n"));
		assertTrue(body.endsWith(boundary + "--\r\n"));
		assertTrue(body.contains("name=\"reportDescription\"\r\nContent-Type: text/plain; charset=UTF-8"));
		assertTrue(body.contains("\r\n\r\n卫生间水管漏水\r\n" + boundary));
		assertTrue(body.contains("name=\"file0\"; filename=\"" + photo.getName() + "\""));
		assertTrue(body.contains("\r\n\r\nPHOTO-BYTES\r\n" + boundary));
	}
}
