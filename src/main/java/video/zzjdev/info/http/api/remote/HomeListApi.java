/*
 * Retrofit GETs against the base URL for the home page: a recommended list, a ranking for a type,
 * and search items for an actor link, each decoded straight into a List.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import video.zzjdev.info.mvp.model.entity.CloudVideo;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.mvp.model.entity.RecommendItem;

public interface HomeListApi {

    /**
     * 获取 home 页面的榜单推荐列表
     */
    @GET("recommend")
    Observable<List<RecommendItem>> getRecommendList();


    @GET("ranking")
    Observable<List<CloudVideo>> getRankingList(@Query("type") String type);

    @GET("actor")
    Observable<List<SearchItem>> getActors(@Query("link") String link);
}
