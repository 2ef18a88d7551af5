/*
 * Holds the process-wide settings that Logger, ApiClient and UrlCacheUtils read, and hooks
 * AppManager into the Application. Call init before any of those are used.
 */
package com.privenix.core;

import android.app.Application;

/**
 * Entry of the core module: keeps the application, the debug flag and the base URL that ApiClient
 * builds its services on, and starts tracking activities for AppManager.
 */
public class CoreInit
{
    private static Application application;
    private static boolean debug;
    private static String baseUrl;

    public static void init(Application app, boolean isDebug, String url)
    {
        // Registers only for a new Application. Calling init again with the same one would
        // otherwise register the callbacks twice and add every activity twice.
        if (application != app)
            app.registerActivityLifecycleCallbacks(AppManager.CALLBACKS);
        application = app;
        debug = isDebug;
        baseUrl = url;
    }

    public static Application getApplication()
    {
        return application;
    }

    public static boolean isDebug()
    {
        return debug;
    }

    public static String getBaseUrl()
    {
        return baseUrl;
    }
}
