/*
 * Callback with no arguments and no result, run through perform.
 */
package com.sf.framework.domain;

public interface Action {
    void perform();
}
