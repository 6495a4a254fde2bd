package com.sf.permission;

/**
 * Gets the request code and the action to run when it completes.
 */
public interface RequestHandler {

    /**
     * Called when a permission request starts.
     *
     * @param require  request code.
     * @param action call back, when complete request.
     */
    void onRequest(int require, ActionCallback action);

}
