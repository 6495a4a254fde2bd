/*
 * Checks React Native hosting under Robolectric in three parts. First, the application, as a
 * ReactInstanceManagerProvider, already holds a ReactInstanceManager for RnFeedbackActivity.
 * Second, that activity shows one shared ReactRootView from ReactRootViewRegistry and gives it the
 * screenshot path from its intent as feedback_photo_path on each start. Third, SfReactPackage
 * offers OkHttpModule and SfReactModalHostManager in place of the stock NetworkingModule and
 * ReactModalHostManager. The registry is static, so the root-view test clears it before it starts.
 */
package com.sf.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.sf.react.SfReactPackage;
import com.sf.react.codepush.load.ReactInstanceManagerHolder;
import com.sf.react.codepush.load.ReactInstanceManagerProvider;
import com.sf.react.codepush.load.ReactRootViewRegistry;
import com.sf.react.fetch.module.OkHttpModule;
import com.sf.react.modal.SfReactModalHostManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** React Native hosting: the manager prepared at start-up, the feedback screen's root view, the app's package. */
@RunWith(RobolectricTestRunner.class)
public class ReactNativeTest {

    /**
     * The holder and the registry both key their entries by the activity's class name.
     */
    private static final String FEEDBACK = RnFeedbackActivity.class.getName();

    @Test
    public void startUpHoldsManagerForFeedbackScreen() {
        // The cast requires the manifest's application class to implement
        // ReactInstanceManagerProvider; otherwise the test fails with a ClassCastException.
        ReactInstanceManagerHolder holder =
                ((ReactInstanceManagerProvider) RuntimeEnvironment.getApplication()).getReactInstanceManagerHolder();

        assertTrue(holder.hasInstanceManager(FEEDBACK));
        ReactInstanceManager manager = holder.getInstanceManager(FEEDBACK, null);
        // no downloaded bundle: the one in the assets
        assertEquals("assets://index.android.bundle", manager.getSourceUrl());
        // The app's package must be the first one the manager was built with.
        assertTrue(manager.getPackages().get(0) instanceof SfReactPackage);
    }

    @Test
    public void feedbackScreenStartsOneRootViewAndReusesIt() {
        // Removes any root view left in the static registry by earlier code in the same run, so
        // the view checked below is the one this activity created.
        ReactRootViewRegistry.clearRootViews();

        // setup() runs the activity through create, start and resume, so its content view is in
        // place afterwards.
        RnFeedbackActivity first = Robolectric.buildActivity(RnFeedbackActivity.class,
                feedbackIntent("/sdcard/shot1.png")).setup().get();
        ReactRootView rootView = ReactRootViewRegistry.getRootView(FEEDBACK);
        assertEquals("feedback.android", rootView.getJSModuleName());
        assertEquals("/sdcard/shot1.png", rootView.getAppProperties().getString("feedback_photo_path"));
        // The registered view must be the very view placed as the first child of the content
        // frame.
        assertSame(rootView, ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0));

        // Back press must finish the activity; the root view stays in the registry for the next
        // start.
        first.onBackPressed();
        assertTrue(first.isFinishing());

        RnFeedbackActivity second = Robolectric.buildActivity(RnFeedbackActivity.class,
                feedbackIntent("/sdcard/shot2.png")).setup().get();
        // assertSame: the second start reuses the registered instance instead of making a new one.
        assertSame(rootView, ReactRootViewRegistry.getRootView(FEEDBACK));
        assertSame(rootView, ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0));
        // The shared view's properties now carry the second start's path, so each start must
        // refresh them.
        assertEquals("/sdcard/shot2.png", rootView.getAppProperties().getString("feedback_photo_path"));
    }

    @Test
    public void sfReactPackageListsAppsOwnNetworkingAndModalManager() {
        // A bare context on the application is enough here, because only the module and manager
        // types are read.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        SfReactPackage reactPackage = new SfReactPackage();

        List<Class<?>> moduleTypes = new ArrayList<>();
        for (ModuleSpec spec : reactPackage.getNativeModules(context)) {
            // getType gives each module's class, so the modules are compared by class as the
            // package declares them.
            moduleTypes.add(spec.getType());
        }
        assertTrue(moduleTypes.contains(OkHttpModule.class));
        // The stock module must be absent, so the app's module replaces it instead of sitting
        // beside it.
        assertFalse(moduleTypes.contains(NetworkingModule.class));

        List<Class<?>> managerTypes = new ArrayList<>();
        for (ViewManager manager : reactPackage.createViewManagers(context)) {
            managerTypes.add(manager.getClass());
        }
        assertTrue(managerTypes.contains(SfReactModalHostManager.class));
        assertFalse(managerTypes.contains(ReactModalHostManager.class));
    }

    private static Intent feedbackIntent(String photoPath) {
        // as ScreenShotDialog starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RnFeedbackActivity.class);
        intent.putExtra("feedback_photo_path", photoPath);
        return intent;
    }
}
