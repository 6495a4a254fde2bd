/*
 * Builds one of six contest and quote calls: each builder method sets url and replaces params with
 * a new map, so whichever builder ran last decides both the path and the parameters that
 * getUrlPath and getParams return. Every builder adds the logged-in account id, under userName for
 * the two detail queries and username for the four quote calls. If no builder runs, url stays
 * null.
 */
package com.sf.framework.request;

import com.google.common.collect.Maps;
import com.sf.app.library.logger.Logger2;
import com.sf.base.paramobject.QuoteParam;
import com.sf.framework.TransitApplication;
import com.sf.itsp.util.AppPreferences;

import java.util.Map;

public class ContestRequest extends ServiceUrlRequest {

	private static final String LOG_TAG = ContestRequest.class.getSimpleName();
	private String url;

	/**
	 * Takes no Context argument; the application singleton serves as context, so the
	 * AppPreferences lookups below use it.
	 */
	public ContestRequest() {
		super(TransitApplication.getInstance());
	}


	public ContestRequest queryDetail(String id) {
		Logger2.debug(LOG_TAG, id);
		url = "/resource/contestManager/queryDetail";
		// A new map per call drops entries left by an earlier builder, e.g. quotePrice after
		// queryDetail no longer sends id.
		params = Maps.newHashMap();
		params.put("id", id);
		params.put("userName", AppPreferences.getLoginAccountId(context));
		return this;
	}


	public ContestRequest queryPackageDetail(String transactionNo) {
		url = "/resource/contestManager/queryPackageDetail";
		params = Maps.newHashMap();
		params.put("transactionNo", transactionNo);
		params.put("userName", AppPreferences.getLoginAccountId(context));
		return this;
	}

	public ContestRequest quotePrice(QuoteParam quoteParam) {
		Logger2.debug(LOG_TAG, "quotePrice" + quoteParam);
		url = "/resource/quotedPrice/quotedPrice";
		params = Maps.newHashMap();
		params.put("contestManagerId", quoteParam.getQuotePriceId());
		params.put("quotedPrice", quoteParam.getQuotePrice());
		params.put("deptCode", quoteParam.getDeptCode());
		params.put("username", AppPreferences.getLoginAccountId(context));
		params.put("carrierId", quoteParam.getCarrierId());
		return this;
	}

	/**
	 * Sends the same five entries as quotePrice; only the endpoint differs.
	 */
	public ContestRequest modifyQuote(QuoteParam quoteParam) {
		Logger2.debug(LOG_TAG, "modifyQuote" + quoteParam);
		url = "/resource/quotedPrice/editQuotedPrice";
		params = Maps.newHashMap();
		params.put("contestManagerId", quoteParam.getQuotePriceId());
		params.put("quotedPrice", quoteParam.getQuotePrice());
		params.put("deptCode", quoteParam.getDeptCode());
		params.put("username", AppPreferences.getLoginAccountId(context));
		params.put("carrierId", quoteParam.getCarrierId());
		return this;
	}

	public ContestRequest giveupQuote(QuoteParam quoteParam) {
		Logger2.debug(LOG_TAG, quoteParam);
		url = "/resource/quotedPrice/giveupQuotedPrice";
		params = Maps.newHashMap();
		params.put("contestManagerId", quoteParam.getQuotePriceId());
		params.put("username", AppPreferences.getLoginAccountId(context));
		params.put("carrierId", quoteParam.getCarrierId());
		return this;
	}

	public ContestRequest quotePriceLinePackage(QuoteParam quoteParam) {
		url = "/resource/quotedPrice/quotedPriceLinePackage";
		params = Maps.newHashMap();
		params.put("carrierId", quoteParam.getCarrierId());
		params.put("username", AppPreferences.getLoginAccountId(context));
		// The contest manager collection from the param is put as one value, not split into
		// separate entries.
		params.put("contestManagerArr", quoteParam.getContestManagers());
		return this;
	}

	public ContestRequest giveupQuoteLinePackage(QuoteParam quoteParam) {
		url = "/resource/quotedPrice/giveupQuotedLinePackage";
		params = Maps.newHashMap();
		// The package transaction number is taken from the param's quote code.
		params.put("transactionNo", quoteParam.getQuoteCode());
		params.put("username", AppPreferences.getLoginAccountId(context));
		params.put("carrierId", quoteParam.getCarrierId());
		return this;
	}

	@Override
	protected String getUrlPath() {
		return url;
	}

	@Override
	protected Map<String, Object> getParams() {
		return params;
	}
}
