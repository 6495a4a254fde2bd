/*
 * Searches bank data one page at a time. setQuery stores the keyword, page and page size, which
 * getParams sends as q, page and pageSize.
 */
package com.sf.carrier.request;

import android.content.Context;

import com.sf.framework.request.ServiceUrlRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行数据查询
 * 
 */
public class BankDataRequest extends ServiceUrlRequest {
	private String keyword;

	private int page;

	private int pageSize;

	public BankDataRequest(Context context) {
		super(context);
	}

	@Override
	protected String getUrlPath() {
		return "/shivaResourceBase/baseCfgService/getBankData";
	}

	@Override
	protected Map<String, Object> getParams() {
		// A fresh map is built on each call instead of reusing the inherited one.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("q", keyword);
		params.put("page", page);
		params.put("pageSize", pageSize);
		return params;
	}

	public BankDataRequest setQuery(String keyword, int page, int pageSize) {
		this.keyword = keyword;
		this.page = page;
		this.pageSize = pageSize;
		return this;
	}
}
