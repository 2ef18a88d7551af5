/*
 * Tracks every activity from creation to destruction through lifecycle callbacks, so that exitApp
 * can finish them all at once. CoreInit.init registers CALLBACKS on the Application. The callbacks
 * add to and remove from one shared static list, and exitApp walks that list.
 */
package com.privenix.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive (registered by CoreInit) so the app can close them all.
 */
public class AppManager
{
    /**
     * Holds activities in creation order. An entry stays from onActivityCreated until
     * onActivityDestroyed, or until exitApp clears the list.
     */
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * Package-private so that CoreInit can register it. Only the create and destroy events change
     * the list.
     */
    static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks()
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    };

    /**
     * Finishes every open activity.
     */
    public static void exitApp()
    {
        // Iterates a copy, so a removal made by onActivityDestroyed while the loop runs cannot
        // break the iteration.
        for (Activity activity : new ArrayList<>(activities))
            activity.finish();
        // Empties the list at once, without waiting for the destroy callbacks. Their later remove
        // calls find nothing and change nothing.
        activities.clear();
    }
}
