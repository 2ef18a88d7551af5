/*
 * Declares Retrofit calls for three ranking lists and a sign-in score request. Every path starts
 * with a slash, so Retrofit resolves it from the host root and drops any path segments carried by
 * the base URL.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.RankingList;

public interface RankingService {
    @GET("/scoreRanking")
    Observable<RankingList> getScoreRanking();

    @GET("/wx/addScore")
    Observable<ApiResult> signIn(@Query("type") String type);

    @GET("/signRanking")
    Observable<RankingList> getSignRanking();

    @GET("/playRanking")
    Observable<RankingList> getHotRanking();
}
