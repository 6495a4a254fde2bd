package com.sf.framework;

/**
 * TransitApplication with only its instance and logger configuration set up, for tests of the
 * parts that read them; the rest of onCreate (push, React Native) is the start-up's own test.
 */
public class BareTransitApplication extends TransitApplication {

    @Override
    public void onCreate() {
        setInstance(this);
        getConfigProvider();
    }
}
