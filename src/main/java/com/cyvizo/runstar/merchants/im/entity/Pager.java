/*
 * Paging state in which the current page can be moved with setCurPage, while the page size is
 * fixed by the constructor and has no setter.
 */
package com.cyvizo.runstar.merchants.im.entity;

/**
 * 分页：当前页（从 1 开始，0 表示尚未加载）和每页条数。
 */
public class Pager {
	private int curPage;
	private int pageSize;

	public Pager(int curPage, int pageSize) {
		this.curPage = curPage;
		this.pageSize = pageSize;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPageSize() {
		return pageSize;
	}
}
