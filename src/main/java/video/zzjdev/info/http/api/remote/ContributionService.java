/*
 * Declares one Retrofit GET that fetches the user's contribution data, parsed as a HomeResponse.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;

import video.zzjdev.info.mvp.model.entity.HomeResponse;

public interface ContributionService {
    @GET("mobile/userContribution")
    Observable<HomeResponse> getUserContribution();
}
