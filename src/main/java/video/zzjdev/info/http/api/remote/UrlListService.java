/*
 * Declares Retrofit GETs whose address is supplied per call through @Url, each parsing JSON into
 * detail-model types. In fetchList, query and rank are appended to that address as query
 * parameters; rank is a primitive int and is always sent, while a null query is left out.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import video.zzjdev.info.mvp.model.entity.detail.AnimeDetailResponse;
import video.zzjdev.info.mvp.model.entity.detail.DataWrapper;
import video.zzjdev.info.mvp.model.entity.detail.DetailResponse;

public interface UrlListService {
    @GET
    Observable<DataWrapper<List<AnimeDetailResponse.AnimeItem>>> getSources(@Url String url);

    @GET
    Observable<DataWrapper<List<AnimeDetailResponse>>> fetchList(@Url String url, @Query("query") String query, @Query("rank") int rank);

    @GET
    Observable<DetailResponse> getMetadata(@Url String url);
}
