/*
 * Declares the search-related Retrofit calls: search rules, keyword search, suggestions, hot words
 * and search logging against the API base, plus two calls that take a full address through @Url
 * and so bypass the base. The same search/rule path serves GET for the list, POST to add a domain
 * and DELETE to remove it.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.SearchRule;
import video.zzjdev.info.mvp.model.entity.SiteItem;
import video.zzjdev.info.mvp.model.entity.SearchItem;

public interface SearchService {
    @GET("search/rule")
    Observable<List<SearchRule>> getSearchRules();

    @FormUrlEncoded
    @POST("search/rule")
    Observable<ApiResult> addKeyword(@Field("domain") String domain);

    @FormUrlEncoded
    @POST("search2")
    Observable<List<SearchItem>> searchRule(@Field("type") String type, @Field("key") String key, @Field("page") int page);

    @FormUrlEncoded
    @POST("search/associate")
    Observable<List<String>> getAssociateWords(@Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("search/log")
    Observable<ApiResult> reportSearch(@Field("keyword") String keyword);

    @GET("search/hot")
    Observable<List<String>> getHotKeywords();

    @DELETE("search/rule")
    Observable<ApiResult> removeKeyword(@Query("domain") String domain);

    @GET
    Observable<List<SiteItem>> fetchSiteList(@Url String url);

    /**
     * Returns the raw Response, so the caller gets the status code and headers even for error
     * replies and must close the unparsed ResponseBody after reading it.
     */
    @GET
    Observable<Response<ResponseBody>> fetchRawPage(@Url String url);
}
