/*
 * Implemented by the Application, so ReactRootViewRegistry can cast it and reach the shared
 * holder.
 */
package com.sf.react.codepush.load;

public interface ReactInstanceManagerProvider {
    ReactInstanceManagerHolder getReactInstanceManagerHolder();
}
