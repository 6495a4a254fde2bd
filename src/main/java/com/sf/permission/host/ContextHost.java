/*
 * Supplies a Context and a way to start an Intent.
 */
package com.sf.permission.host;

import android.content.Context;
import android.content.Intent;

public interface ContextHost {
    Context getContext();
    void startIntent(Intent intent);
}
