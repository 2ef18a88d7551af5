/*
 * Fetches a PlayDetail for a play link through PlayService, creating the service via ApiClient on
 * each call and returning its Observable directly.
 */
package video.info.mvp.model;

import io.reactivex.rxjava3.core.Observable;

import com.privenix.core.http.remote.client.ApiClient;

import video.zzjdev.info.http.api.remote.PlayService;
import video.zzjdev.info.mvp.model.entity.PlayDetail;

public class PlayDetailModel2 {

    public Observable<PlayDetail> getPlayDetail(String playLink) {
        return ApiClient.create(PlayService.class)
                .getPlayDetail(playLink);
    }
}
