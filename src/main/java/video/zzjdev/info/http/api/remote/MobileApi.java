/*
 * Retrofit GETs for mobile home data by source and a schedule by type.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import video.zzjdev.info.mvp.model.entity.WeekUpdate;
import video.zzjdev.info.mvp.model.entity.HomeData;

public interface MobileApi {

    @GET("mobile/home")
    Observable<HomeData> getHomeData(@Query("source") String source);

    /**
     * The schedule is nested: an outer list of inner WeekUpdate lists.
     */
    @GET("mobile/schedule")
    Observable<List<List<WeekUpdate>>> getSchedule(@Query("type") String type);

}
