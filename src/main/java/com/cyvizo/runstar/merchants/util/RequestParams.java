package com.cyvizo.runstar.merchants.util;

import java.io.File;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Parameters of a multipart post: text parts in UTF-8 and file parts, sent by
 * VolleyRequests.EntityJsonRequest.
 */
public class RequestParams {
	private MultipartEntityBuilder builder = MultipartEntityBuilder.create();

	public void put(String key, String value) {
		builder.addPart(key, new StringBody(value, ContentType.create("text/plain", Consts.UTF_8)));
	}

	public void put(String key, File file) {
		builder.addPart(key, new FileBody(file));
	}

	/**
	 * A new entity on every call; its body and its content type (with the boundary) must be taken
	 * from the same entity.
	 */
	public HttpEntity getEntity() {
		return builder.build();
	}
}
