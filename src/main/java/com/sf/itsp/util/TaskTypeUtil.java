/*
 * Classifies a task type code as special when it equals one of four CommonTaskType values.
 */
package com.sf.itsp.util;

import com.sf.contacts.domain.CustomizeTaskTemplate;

/**
 *  任务类型工具类
 */
public class TaskTypeUtil {

    public static  boolean isSpecialTaskType (int taskType){
        // True only for the HeavyCargo, BigShipment, ErrorCargo or SpecialDispatch type codes; any
        // other int gives false.
        if (taskType == CustomizeTaskTemplate.CommonTaskType.HeavyCargo.type || taskType == CustomizeTaskTemplate.CommonTaskType.BigShipment.type || taskType == CustomizeTaskTemplate.CommonTaskType.ErrorCargo.type || taskType == CustomizeTaskTemplate.CommonTaskType.SpecialDispatch.type){
            return  true;
        }
        return  false;
    }
}
