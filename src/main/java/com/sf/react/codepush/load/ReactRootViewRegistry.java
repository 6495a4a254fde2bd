/*
 * Static cache of ReactRootViews keyed by manager name. startRootView builds and starts a view
 * once per name, getting the manager from the Application's holder with a null bundle path.
 * removeRootView only detaches a view from its parent and keeps it cached. clearRootViews empties
 * the cache without detaching anything.
 */
package com.sf.react.codepush.load;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import java.util.HashMap;
import java.util.Map;

public class ReactRootViewRegistry {
    private static final Map<String, ReactRootView> rootViews = new HashMap<>();

    /**
     * activity 启动RN应用
     *
     * @param activity  activity
     * @param paramString2 实例管理类的名称
     * @param paramString3 js module name
     * @param paramBundle bundle
     * @return void
     */
   public static void startRootView(
           Activity activity,
           String paramString2,
           String paramString3,
           Bundle paramBundle){

       // 已启动直接返回
       if (rootViews.get(paramString2) != null)
          return;
       // 获取react root view
       ReactRootView localReactRootView = new ReactRootView(activity);
       // 拿到管理类 去启动 react
       localReactRootView.startReactApplication(
               ((ReactInstanceManagerProvider) activity.getApplication()).getReactInstanceManagerHolder().
                       getInstanceManager(paramString2, null),
               paramString3, paramBundle);
       // 加入缓存
       rootViews.put(paramString2, localReactRootView);
    }





    /**
     *
     * @param paramString
     * @return ReactRootView
     */
    public static ReactRootView getRootView(String paramString){
        return rootViews.get(paramString);
    }

    public static void removeRootView(String paramString){
        try {
            ReactRootView localReactRootView = getRootView(paramString);

            // The view is detached but stays in the map, so getRootView still returns it for
            // reattaching.
            if ((localReactRootView != null) && (localReactRootView.getParent() != null)) {
                ((ViewGroup)localReactRootView.getParent()).removeView(localReactRootView);
            }
        }
        catch (Throwable localThrowable)
        {
            Log.e("CodePushReactRootView", localThrowable.getMessage());
        }
    }

    public static void clearRootViews()
    {
        rootViews.clear();
    }

}
