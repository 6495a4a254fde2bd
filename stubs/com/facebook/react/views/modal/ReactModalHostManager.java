/*
 * Stand-in for React Native's ReactModalHostManager, the view manager of JS <Modal>, listed by
 * MainReactPackage.
 */
package com.facebook.react.views.modal;

import com.facebook.react.uimanager.ViewManager;

public class ReactModalHostManager extends ViewManager {
}
