/*
 * Retrofit GET calls to caller-supplied absolute URLs, decoded either as untyped Gson JsonObject
 * trees or as search and category response types.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import video.zzjdev.info.mvp.model.entity.search.ApiResponse;
import video.zzjdev.info.mvp.model.entity.search.SearchResponse;

public interface DetailApi {


    @GET
    Observable<com.google.gson.JsonObject> getDetail(@Url String url);

    /**
     * page and size are appended as query parameters to the given URL, after any query it already
     * has.
     */
    @GET
    Observable<ApiResponse> searchVideos(@Url String url,
                                         @Query("page") int page,
                                         @Query("size") int size);

    @GET
    Observable<SearchResponse> getCategories(@Url String url);

    @GET
    Observable<com.google.gson.JsonObject> getJson(@Url String url);
}
