/*
 * Address chooser for the origin, differing from its parent only by reporting result code 123.
 */
package com.sf.framework.activities;

/**
 * 始发地选择activity
 *
 */

public class OriginChooseActivity extends AddressChooseActivity {

    @Override
    public int getResultCode() {
        return 123;
    }
}
