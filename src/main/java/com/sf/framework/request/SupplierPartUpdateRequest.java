/*
 * Submits one section of a supplier's information for review. The caller sets part, and optionally
 * type, with setTypeAndPart and sets the matching info object. getParams then sends the logged-in
 * username and only the section that part selects.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.domain.AppSupplierBLInfo;
import com.sf.itsp.domain.AppSupplierDcaInfo;
import com.sf.itsp.domain.AppSupplierEsaInfo;
import com.sf.itsp.domain.AppSupplierOtherInfo;
import com.sf.itsp.domain.AppSupplierRtmcInfo;
import com.sf.itsp.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交供应商分部门审核接口
 */
public class SupplierPartUpdateRequest extends ServiceUrlRequest {

    /**
     * Optional; left out of the body when null.
     */
    private Integer type;
    //1：基本信息 2：RTMC安全管理培训合同信息 3：DCA运力信息 4：ESA安全处理能力信息 5：其他特别条款信息
    private Integer part;
    /**
     * Each info field is sent only when part selects it; the others are ignored even if set.
     */
    private AppSupplierBLInfo blInfo;
    private AppSupplierRtmcInfo rtmcInfo;
    private AppSupplierEsaInfo esaInfo;
    private AppSupplierOtherInfo otherInfo;
    private AppSupplierDcaInfo dcaInfo;

    public SupplierPartUpdateRequest(Context context) {
        super(context);
    }

    public SupplierPartUpdateRequest setBlInfo(AppSupplierBLInfo blInfo) {
        this.blInfo = blInfo;
        return this;
    }

    public SupplierPartUpdateRequest setRtmcInfo(AppSupplierRtmcInfo rtmcInfo) {
        this.rtmcInfo = rtmcInfo;
        return this;
    }

    public SupplierPartUpdateRequest setEsaInfo(AppSupplierEsaInfo esaInfo) {
        this.esaInfo = esaInfo;
        return this;
    }

    public SupplierPartUpdateRequest setOtherInfo(AppSupplierOtherInfo otherInfo) {
        this.otherInfo = otherInfo;
        return this;
    }

    public SupplierPartUpdateRequest setDcaInfo(AppSupplierDcaInfo dcaInfo) {
        this.dcaInfo = dcaInfo;
        return this;
    }

    /**
     * Must be called before execute: a null part makes getParams throw when it is unboxed for the
     * comparison with 1.
     */
    public SupplierPartUpdateRequest setTypeAndPart(Integer type, Integer part){
        this.type = type;
        this.part = part;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/shivaResourceBase/appSupplierService/partUpdateSupplier";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("username", AppPreferences.getLoginAccountId(context));
        if(type != null){
            map.put("type", type);
        }
        // part always goes in the body, but values outside 1 to 5 send no info object; e.g. part 6
        // sends only username, part and any type.
        map.put("part", part);
        if(1 == part ){
            map.put("blInfo", blInfo);
        } else if(2 == part){
            map.put("rtmcInfo", rtmcInfo);
        }else if(3 == part){
            map.put("dcaInfo", dcaInfo);
        }else if(4 == part){
            map.put("esaInfo", esaInfo);
        }else if(5 == part){
            map.put("otherInfo", otherInfo);
        }
        return map;
    }

}
