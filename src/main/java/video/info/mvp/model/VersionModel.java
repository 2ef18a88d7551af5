package video.info.mvp.model;

import io.reactivex.rxjava3.core.Observable;

import com.privenix.core.http.client.retrofit.ApiClient;
import video.zzjdev.info.http.api.remote.ContributionService;
import video.zzjdev.info.mvp.model.entity.HomeResponse;

public class VersionModel {
    /**
     * Fetches version info through ContributionService, with no retry or timeout added here.
     */
    public Observable<HomeResponse> getVersion() {
        return ApiClient.create(ContributionService.class).getVersion();
    }

}
