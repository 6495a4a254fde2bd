/*
 * Abstract activity that makes subclasses run setUp() before the base class forwards onCreate to
 * its React delegate.
 */
package com.sf.react.codepush.load;

import android.os.Bundle;

//用来展示react 界面
public abstract class CodePushReactActivity extends CodePushReactBaseActivity {

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        //搭建应用环境
        setUp();
        // This order lets setUp() prepare state before delegate.onCreate runs.
        super.onCreate(savedInstanceState);
    }

    /**
     * 搭建应用环境
     */
    public abstract void setUp();

}
