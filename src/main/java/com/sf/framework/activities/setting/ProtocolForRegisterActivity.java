/*
 * The same protocol screen, except that the agree button is made visible after the parent's
 * onCreate has bound it.
 */
package com.sf.framework.activities.setting;

import android.os.Bundle;
import android.view.View;

public class ProtocolForRegisterActivity extends ProtocolActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agreeButton.setVisibility(View.VISIBLE);
    }
}
