/*
 * Callback that receives a single UpdateException when an operation fails.
 */
package com.sf.appupdater.download;

import com.sf.appupdater.exception.UpdateException;

public interface ErrorListener {
    void onError(UpdateException e);
}
