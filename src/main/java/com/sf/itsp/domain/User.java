/*
 * Defines the kinds of user the app serves. Each kind ties together a main screen, a driver flag,
 * a role number, a system code, a handoff screen and an app name resource. A lookup finds a kind
 * by its role number. The five constants have distinct role numbers, so a lookup matches at most
 * one of them.
 */
package com.sf.itsp.domain;

import com.sf.base.SfTaskOperationActivity;
import com.sf.base.TaskOperationActivity;
import com.sf.carrier.activities.EnterpriseCarrierMainActivity;
import com.sf.carrier.activities.SfCarrierMainActivity;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.PersonalMainActivity;
import com.sf.framework.activities.SfDriverMainActivity;
import com.sf.itsp.activities.EnterpriseDriverMainActivity;
import com.sf.trtms.enterprise.R;

/**
 * 用户
 *
 */
public class User {

    public enum UserType {

        /**
         * 企业
         */
        Enterprise(EnterpriseCarrierMainActivity.class, false, 2, false, "TRTMS_Enterprise",null, R.string.app_name_enterprise),

        SF(SfCarrierMainActivity.class, false, 5, true, "TRTMS_SF",null, R.string.app_name_sf),

        /**
         * 企业司机
         */
        Enterprise_driver(EnterpriseDriverMainActivity.class, true, 4, false, "TRTMS_Enterprise_driver", TaskOperationActivity.class, R.string.app_name_enterprise_driver),

        /**
         * Shares the systemCode "TRTMS_SF" and the app name resource with SF, and differs from it
         * in the driver flag, role and handoff screen.
         */
        SF_driver(SfDriverMainActivity.class, true, 6, true, "TRTMS_SF", SfTaskOperationActivity.class, R.string.app_name_sf),
        /**
         * 独立司机
         */
        Personal(PersonalMainActivity.class, true, 1, false, "TRTMS_Personal", TaskOperationActivity.class, R.string.app_name_personal)
        ;

        /**
         * 主界面
         */
        public final Class activityClass;

        /**
         * 是否是司机
         */
        public final boolean isDriver;

        /**
         * 角色,1:独立版， 2:企业版
         */
        public final int role;

        /**
         * True only for SF and SF_driver, and set from the constructor's isSfdriver argument.
         */
        public final boolean isSf;

        /**
         * 系统编码
         */
        public final String systemCode;

        /**
         * 交接版本当前运行界面
         */
        public final Class handOffActivityClass;


        public final int appNameResId;

        /**
         * handOffActivityClass is null for Enterprise and SF, so code that reads it must handle
         * null for those types.
         */
        UserType(Class activityClass, boolean isDriver, int role, boolean isSfdriver, String systemCode, Class handOffActivityClass, int appNameResId) {
            this.activityClass = activityClass;
            this.isDriver = isDriver;
            this.role = role;
            this.isSf = isSfdriver;
            this.systemCode = systemCode;
            this.handOffActivityClass = handOffActivityClass;
            this.appNameResId = appNameResId;
        }

        /**
         * Returns an empty string when the resource id is 0, and otherwise resolves the name
         * through the application singleton.
         */
        public String getAppName() {
            if (appNameResId == 0) {
                return "";
            }
            return TransitApplication.getInstance().getString(appNameResId);
        }
    }

    /**
     * Scans the constants in declaration order and returns null when none has the given role, so
     * callers must check for null. For example, role 4 yields Enterprise_driver and role 3 yields
     * null.
     */
    public static UserType findUserTypeByRole(int role){
        for(UserType type : UserType.values()) {
            if (type.role == role){
                return type;
            }
        }
        return null;
    }
}
