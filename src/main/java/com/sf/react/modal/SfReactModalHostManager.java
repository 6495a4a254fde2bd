package com.sf.react.modal;

import com.facebook.react.views.modal.ReactModalHostManager;

/**
 * The app's manager of JS <Modal> views, put in place of ReactModalHostManager by SfReactPackage.
 */
public class SfReactModalHostManager extends ReactModalHostManager {
}
