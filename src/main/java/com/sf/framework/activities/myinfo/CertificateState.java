/*
 * Maps a certificate status code to the screen that shows it by comparing the code with each
 * constant's ordinal as text: "0" to "3" give None, Pending, Failed and Success, and any other
 * value, null included, gives None.
 */
package com.sf.framework.activities.myinfo;

public enum CertificateState{
    None(MyInformationActivity.class),
    Pending(PendingInformationActivity.class),
    Failed(FailedInformationActivity.class),
    Success(SuccessInformationActivity.class);

    public final Class informationClass;

    CertificateState(Class informationClass) {
        this.informationClass = informationClass;
    }

    public static CertificateState match(String type){
        CertificateState[] states = values();
        for(CertificateState certificateState: states){
            if (String.valueOf(certificateState.ordinal()).equals(type)) {
                return certificateState;
            }
        }
        return None;
    }

}
