/*
 * Fetches the user's contributions as a HomeResponse by asking ApiClient for a ContributionService
 * client and returning its observable unchanged.
 */
package video.info.mvp.model;

import io.reactivex.rxjava3.core.Observable;

import com.privenix.core.http.remote.client.ApiClient;
import video.zzjdev.info.http.api.remote.ContributionService;
import video.zzjdev.info.mvp.model.entity.HomeResponse;

public class VersionModel {
    public Observable<HomeResponse> loadContributions() {
        return ApiClient.create(ContributionService.class).getUserContribution();
    }

}
