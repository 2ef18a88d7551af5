/*
 * Starts a Glide download-only request on the application context and drops the returned future,
 * so no caller waits for the download or learns of its failure.
 */
package com.privenix.core.util;

import com.bumptech.glide.Glide;
import com.privenix.core.CoreInit;

/**
 * Starts downloading a URL into Glide's disk cache, so a later load of it is served from there.
 */
public class UrlCacheUtils
{
    public static void prefetch(String url)
    {
        Glide.with(CoreInit.getApplication()).downloadOnly().load(url).submit();
    }
}
