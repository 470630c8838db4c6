/*
 * Holds one page of items plus its page number, page size and total count. genPage slices a whole
 * in-memory list into the requested page. It clamps the page number into range and writes the
 * results back into the Page passed in, or into a new one.
 */
package com.dralafen.local.guava.page;

import java.util.ArrayList;
import java.util.List;

public class Page<T> {

	public static <T> Page<T> genPage(List<T> data, Page<T> page) {
		if (data == null || data.isEmpty()) {
			// Null or empty data returns a fresh default Page and ignores the passed page's
			// settings.
			return new Page<>();
		}
		Page<T> pageResult = null;
		if (page == null) {
			pageResult = new Page<>();
		} else {
			pageResult = page;
		}

		int pageSize = pageResult.getPageSize();
		int pageNum = pageResult.getCurrentPage();
		if (pageSize <= 0) {
			pageSize = 20;
		}
		int total = data.size();
		// Rounds up, so 45 items at size 20 give 2 + 1 = 3 pages.
		int totalPage = (total / pageSize) + (total % pageSize == 0 ? 0 : 1);
		if (pageNum <= 0) {
			pageNum = 1;
		}
		// A request for page 5 of 3 becomes page 3, which covers indexes 40 to 44.
		if (pageNum > totalPage) {
			pageNum = totalPage;
		}
		int start = (pageNum - 1) * pageSize;
		int end = pageNum * pageSize;
		List<T> target = new ArrayList<>();
		// The index < total check shortens the last page when it is not full.
		for (int index = start; index < end && index < total; index++) {
			target.add(data.get(index));
		}
		pageResult.setTotal(total);
		pageResult.setPageSize(pageSize);
		pageResult.setCurrentPage(pageNum);
		pageResult.setData(target);
		return pageResult;
	}

	// 当前的第几页
	private int currentPage = 1;
	private List<T> data = new ArrayList<>();
	// 每一页的大小是20
	private int pageSize = 20;
	// 总共的大小,所有页面数量大小的总和
	private int total;

	public int getCurrentPage() {
		return currentPage;
	}

	public List<T> getData() {
		return data;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotal() {
		return total;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "Page [currentPage=" + currentPage + ", data=" + data + ", pageSize=" + pageSize + ", total=" + total
				+ "]";
	}

}
