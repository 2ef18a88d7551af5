/*
 * Retrofit interface for loading startup settings: the app config, URL parsing rules, a load
 * result, and a domain config or raw response from any absolute URL.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.AppConfig;
import video.zzjdev.info.mvp.model.entity.DomainConfig;
import video.zzjdev.info.mvp.model.entity.UrlRuleSet;

public interface ConfigApi {

    /**
     * 获取服务器配置
     */
    @GET("mobile/config")
    Observable<AppConfig> getAppConfig();

    /**
     * Returns the undecoded response; the caller owns the ResponseBody and must close it after
     * reading.
     */
    @GET
    Observable<Response<ResponseBody>> getRaw(@Url String url);


    @GET("load99")
    Observable<ApiResult> getLoadResult();


    @GET("parseRule")
    Observable<UrlRuleSet> getUrlRuleSet();

    @GET
    Observable<DomainConfig> getDomainConfig(@Url String url);
}
