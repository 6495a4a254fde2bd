/*
 * Navigates with a given Intent and reports the Route it stands for.
 */
package com.sf.framework.domain;

import android.content.Intent;

public interface Navigator {
    void navigate(Intent intent);
    Route getRoute();
}
