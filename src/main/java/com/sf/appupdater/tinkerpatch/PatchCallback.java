/*
 * Empty type for listeners given to the patch callback registration methods.
 */
package com.sf.appupdater.tinkerpatch;

public interface PatchCallback {
}
