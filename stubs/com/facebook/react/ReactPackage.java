/*
 * Stand-in for React Native's ReactPackage (the JS runtime can't run on the JVM): the type of the
 * packages a ReactInstanceManagerBuilder is given. The app's package extends MainReactPackage.
 */
package com.facebook.react;

public interface ReactPackage {
}
