package com.cyvizo.runstar.merchants.im.config;

import com.cyvizo.runstar.merchants.util.AppConfig;

/**
 * 聊天相关的接口地址，由 AppConfig 的项目地址拼成，所以须在 AppConfig.init 之后使用。
 */
public class ApiConfig {
	/** 用户搜索：act=search, keyword, curPage, pageSize, username */
	public static final String USER_SEARCH_URL = AppConfig.getProjectUrl() + "userSearch.do";
	/** 用户名片：mobile */
	public static final String USER_CARD_URL = AppConfig.getProjectUrl() + "userCard.do";
	/** 版本检查 */
	public static final String CHECK_VERSION_URL = AppConfig.getProjectUrl() + "checkVersion.do";
}
