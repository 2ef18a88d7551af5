/*
 * Retrofit interface whose methods each return an RxJava Observable, for reading and writing
 * server-side cache records: a cached play entry, episode lists, detail snapshots and links from a
 * play URL to its video URL, plus a bare HEAD probe.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.CacheInfo;

public interface CacheApi {

    @GET("cachePlay")
    Observable<CacheInfo> getCachePlay(@Query("playUrl") String playUrl);

    @POST("updateEpisodes")
    @FormUrlEncoded
    Observable<ApiResult> saveEpisode(@Field("detailUrl") String detailUrl,
                                         @Field("episodes")String episodes
                                         );

    /**
     * The title form field carries the playUrl argument and snapshot carries sniffUrl, so callers
     * must pass values in parameter order, not by field name.
     */
    @POST("cacheDetail")
    @FormUrlEncoded
    Observable<ApiResult> saveDetail(@Field("detailUrl") String detailUrl, 
                                      @Field("title") String playUrl,
                                      @Field("snapshot") String sniffUrl);

    /**
     * HEAD request to an absolute URL, which overrides the base URL; the Void body means only the
     * status and headers come back.
     */
    @HEAD
    Observable<Response<Void>> prefetch(@Url String url);


    @POST("cachePlay")
    @FormUrlEncoded
    Observable<ApiResult> postCachePlay(@Field("playUrl") String playUrl,
                                        @Field("detailUrl") String detailUrl,
                                        @Field("videoUrl") String videoUrl
    );
}
