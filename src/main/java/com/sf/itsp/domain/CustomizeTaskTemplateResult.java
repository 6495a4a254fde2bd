/*
 * Extends the shared CustomizeTaskTemplate with a local id and an upload status that starts as
 * Pending. covertToCustomizeTaskTemplate produces a plain template for code that expects the base
 * type.
 */
package com.sf.itsp.domain;

import com.sf.app.library.domain.UploadStatus;
import com.sf.contacts.domain.CustomizeTaskTemplate;

public class CustomizeTaskTemplateResult extends CustomizeTaskTemplate {
    private long id;
    /**
     * Stays Pending until setUploadStatus records an upload outcome.
     */
    private UploadStatus uploadStatus = UploadStatus.Pending;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Copies the listed fields into a new base CustomizeTaskTemplate. The id and upload status are
     * not carried over, and neither is any template field that is missing from this list.
     */
    public CustomizeTaskTemplate covertToCustomizeTaskTemplate() {
        CustomizeTaskTemplate template = new CustomizeTaskTemplate();
        template.setUserName(this.getUserName());
        template.setMiles(this.getMiles());
        template.setCreatedDateTime(this.getCreatedDateTime());
        template.setDestinationCity(this.getDestinationCity());
        template.setDestinationCode(this.getDestinationCode());
        template.setDestinationProvince(this.getDestinationProvince());
        template.setDestinationAddress(this.getDestinationAddress());
        template.setHours(this.getHours());
        template.setMinutes(this.getMinutes());
        template.setOriginAddress(this.getOriginAddress());
        template.setOriginCity(this.getOriginCity());
        template.setOriginCode(this.getOriginCode());
        template.setOriginProvince(this.getOriginProvince());
        template.setRunningTime(this.getRunningTime());
        template.setTaskType(this.getTaskType());
        template.setSerial(this.getSerial());
        template.setTaskRemakes(this.getTaskRemakes());
        template.setLatitude(this.getLatitude());
        template.setLongitude(this.getLongitude());
        template.setIsCopilot(this.getIsCopilot());
        template.setDeptCode(this.getDeptCode());
        return template;
    }
}
