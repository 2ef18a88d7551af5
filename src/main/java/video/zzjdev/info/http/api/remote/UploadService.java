/*
 * Declares one Retrofit POST that sends a prebuilt RequestBody to whatever address is passed and
 * reads the reply as an UploadResult.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import video.zzjdev.info.mvp.model.entity.UploadResult;

public interface UploadService {
    @POST
    Observable<UploadResult> search(@Url String uploadUrl, @Body RequestBody file);
}
