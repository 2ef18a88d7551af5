/*
 * Retrofit form POSTs to a caller-supplied URL: one runs a paged keyword search, the other
 * requests a detail result for a link and id.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

import video.zzjdev.info.mvp.model.entity.acg.DetailResult;
import video.zzjdev.info.mvp.model.entity.acg.SearchResult;

public interface SearchApi {

    /**
     * The sourceTxt argument travels as the searchType field, and page is sent as its decimal
     * text.
     */
    @POST
    @FormUrlEncoded
    Observable<SearchResult> search(@Url String obtainUrl,
                                    @Field("keyword") String keyword,
                                    @Field("page") int page,
                                    @Field("searchType") String sourceTxt,
                                    @Field("serverType") String serverType);


    @POST
    @FormUrlEncoded
    Observable<DetailResult> create(@Url String obtainUrl,
                                    @Field("link") String link,
                                    @Field("id") String id);
}
