/*
 * Listener handed one boolean value through onFlag.
 */
package com.sf.framework.domain;

public interface FlagListener {
    void onFlag(boolean b);
}
