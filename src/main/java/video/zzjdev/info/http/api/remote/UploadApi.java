/*
 * Posts a prebuilt OkHttp RequestBody unchanged to any absolute URL, with the content type taken
 * from that body, and decodes an UploadResult2.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import video.zzjdev.info.mvp.model.entity.UploadResult2;

public interface UploadApi {
    @POST
    Observable<UploadResult2> postSearch(@Url String url, @Body RequestBody data);
}
