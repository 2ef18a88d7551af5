/*
 * Fetches a page through a proxy: the proxy address comes through @Url and the target is
 * URL-encoded into its url parameter, so the target's own ? and & stay inside that value.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import video.zzjdev.info.mvp.model.entity.HtmlResult;

public interface UrlProxyService {
    @GET
    Observable<HtmlResult> getProxyHtml(@Url String proxyUrl, @Query("url") String targetUrl);
}
