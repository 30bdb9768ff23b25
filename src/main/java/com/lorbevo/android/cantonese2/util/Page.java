/*
 * Holds a page number, a fixed page size of 10 and a total row count, and derives the page count
 * and the row offset from them.
 */
package com.lorbevo.android.cantonese2.util;

/**
 * 分页：页号从1开始；服务层查询时填入总行数，列表页据此判断是否还有下一页。
 */
public class Page {

	public static final int DEFAULT_SIZE = 10;

	private int pageNo = 1;

	private int size = DEFAULT_SIZE;

	private long total;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getSize() {
		return size;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public int getPageCount() {
		// Ceiling division: a total of 12 with size 10 gives (12 + 9) / 10 = 2 pages; a total of 0
		// gives 0.
		return (int) ((total + size - 1) / size);
	}

	/**
	 * 当前页第一行前要跳过的行数
	 */
	public int getStart() {
		// Page 1 skips 0 rows; page 3 with size 10 skips 20.
		return (pageNo - 1) * size;
	}
}
