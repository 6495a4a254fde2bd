/*
 * Lists the filters of the quoted-price market screen and runs the paged query for each one. Every
 * constant pairs a count-title format with a menu title. query sends the constant's ordinal as the
 * type, together with the page and optional city and tonnage filters, to a fixed path. A
 * successful response is parsed into QuotedPrice objects for the ValueListener, while failures
 * show a toast and call the ResultHandler with null.
 */
package com.sf.framework.domain;

import android.content.Context;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.QuotedPrice;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum MarketQueryType {
  /**
   * Constant order matters: query sends ordinal() as the type, so inserting or reordering
   * constants changes the code sent for existing filters.
   */
  All(R.string.all_count_with_format, R.string.all),
  UnJoin(R.string.un_join_with_format, R.string.all),
  UnJoinAndUnStart(R.string.un_start_with_format, R.string.un_start),
  UnJoinAndStart(R.string.started_with_format, R.string.started),
  JoinAndQuoted(R.string.has_quoted_with_format, R.string.has_quoted),
  JoinAndPending(R.string.join_and_pending_with_format, R.string.pending_quote),
  Quoted_Success(R.string.quoted_success_with_format, R.string.quoted_success),
  Quoted_Failed(R.string.quoted_failed_with_format, R.string.quoted_failed),
  JoinAndAbandon(R.string.abandon_with_format, R.string.abandon);

  /**
   * Format string that takes the count; showTitle fills it in.
   */
  public final int displayResId;
  public final int menuTitleResId;

  MarketQueryType(int pDisplayResId, int pMenuTitleResId) {
    displayResId = pDisplayResId;
    menuTitleResId = pMenuTitleResId;
  }

  public void query(
      Context pContext,
      String pOriginCityCode,
      String pDestinationCityCode,
      List<Double> pVehicleTonList,
      final ValueListener pListener,
      final ResultHandler pResultHandler,final int page) {
    // A new request is created on each call, so queries do not share filter or page state.
    final QuotedPriceRequest request =
        new QuotedPriceRequest(pContext).setTypeAndPage(ordinal(),page);
    // Blank or empty filters are left out, so the request carries only the filters that were
    // given.
    if (StringUtils.isNotBlank(pOriginCityCode)) request.setOriginCityCode(pOriginCityCode);
    if (StringUtils.isNotBlank(pDestinationCityCode)) request.setDestinationCityCode(pDestinationCityCode);
    if (pVehicleTonList != null && !pVehicleTonList.isEmpty()) request.setVehicleTonList(pVehicleTonList);
    request
        .setPath("/resource/quotedPrice/query")
        .setSuccessListener(
            new SuccessCallback() {
              @Override
              public void onSuccess(ApiResponse response) {
                List<QuotedPrice> result = Lists.newArrayList();
                try {
                  // An empty JSON array body skips parsing, and the listener receives an empty
                  // list.
                  if (!StringUtils.isEmptyJsonArray(response.body)) {
                    result =
                        JsonUtils.fromJsonList(
                            response.body, TypeToken.get(QuotedPrice[].class));
                  }
                } finally {
                  // the listener always gets a list, an empty one when parsing fails
                  pListener.onValue(result);
                }
              }
            })
        .setErrorListener(
            new FailureCallback() {
              @Override
              public void onFailure(String pCode, String pMessage) {
                // Both failure paths show the message and then pass null to the handler; the value
                // listener is not called on failure.
                ToastUtil.showLongToast(pMessage);
                pResultHandler.handle(null);
              }
            })
        .setNetworkErrorListener(
            new NetworkErrorCallback() {
              @Override
              public void onNetworkError(String pErrorType, String pMessage) {
                ToastUtil.showLongToast(pMessage);
                pResultHandler.handle(null);
              }
            })
        .execute();
  }

  public String showTitle(Context pContext, int pCnt) {
    // If the resource is "All (%d)", a count of 12 gives "All (12)".
    return String.format(pContext.getString(displayResId), pCnt);
  }

  /**
   * Non-static inner class, so each request also holds a reference to its enum constant.
   */
  private class QuotedPriceRequest extends ServiceUrlRequest {
    private int type;
    private String originCityCode;
    private String destinationCityCode;
    private List<Double> vehicleTonList;

    private int page;
    /**
     * Set by setPath and returned from getUrlPath; it stays null until setPath is called.
     */
    private String path;

    @Override
    protected String getUrlPath() {
      return path;
    }

    public QuotedPriceRequest(Context pContext) {
      super(pContext);
    }

    public QuotedPriceRequest setTypeAndPage(int pType,int page) {
      type = pType;
      this.page=page;
      return this;
    }

    public QuotedPriceRequest setOriginCityCode(String pOriginCityCode) {
      originCityCode = pOriginCityCode;
      return this;
    }

    public QuotedPriceRequest setDestinationCityCode(String pDestinationCityCode) {
      destinationCityCode = pDestinationCityCode;
      return this;
    }

    public QuotedPriceRequest setVehicleTonList(List<Double> pVehicleTonList) {
      vehicleTonList = pVehicleTonList;
      return this;
    }

    @Override
    protected Map<String, Object> getParams() {
      // A fresh map is built on each call; pageSize is fixed at 6, so each page number covers a
      // block of six results.
      Map<String,Object> parameter=new HashMap<String,Object>();

      // userName comes from the stored login account, read through the context held by the base
      // request.
      parameter.put("userName",AppPreferences.getLoginAccountId(context));
      parameter.put("type",type);
      parameter.put("page",page);
      parameter.put("pageSize",6);
      if(StringUtils.isNotBlank(originCityCode)){
        parameter.put("originCityCode",originCityCode);
      }
      if(StringUtils.isNotBlank(destinationCityCode)){
        parameter.put("destinationCityCode",destinationCityCode);
      }
      if(null!=vehicleTonList && !vehicleTonList.isEmpty() ){
        parameter.put("vehicleTonList",vehicleTonList);
      }
      return parameter;
    }

    /**
     * Returns the base type so the chain in query can continue with the base-class listener
     * setters and execute.
     */
    public ServiceUrlRequest setPath(String pPath) {
      path=pPath;
       return this;
    }
  }
}
