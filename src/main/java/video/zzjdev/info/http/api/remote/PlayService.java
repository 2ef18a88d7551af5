/*
 * Declares two Retrofit calls for a playback page: one GETs its details by link, parsed into a
 * PlayDetail, and one POSTs the page link, title and play link as form fields.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.PlayDetail;

public interface PlayService {
    @GET("mobile/animePlay")
    Observable<PlayDetail> getPlayDetail(@Query("link") String link);

    @FormUrlEncoded
    @POST("play")
    Observable<ApiResult> submitPlay(@Field("url") String link, @Field("name") String title, @Field("playLink") String playLink);
}
