package com.sf.permission;

/**
 * A handler calls this to continue a request once it is done.
 */
public interface ActionCallback {

    /**
     * Call to execute the action.
     */
    void execute();

}
