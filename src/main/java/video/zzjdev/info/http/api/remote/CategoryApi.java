/*
 * Retrofit interface with two form POSTs: one fetches the category list for a type, the other
 * uploads cached data for that type.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import video.zzjdev.info.mvp.model.entity.AnimeListResponse;
import video.zzjdev.info.mvp.model.entity.ApiResult;

public interface CategoryApi {

    /**
     * 获取影片分类
     * @param type 视频类型
     */
    @POST("getCategory")
    @FormUrlEncoded
    Observable<AnimeListResponse> getCategory(@Field("type") String type);

    /**
     * The html argument is sent as the data form field.
     */
    @POST("updateCategory")
    @FormUrlEncoded
    Observable<ApiResult> saveCache(@Field("type") String type,
                                         @Field("data")String html);
}
