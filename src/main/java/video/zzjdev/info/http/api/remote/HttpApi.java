/*
 * General-purpose Retrofit calls to absolute URLs for GETs and form POSTs, some with per-request
 * headers. Observable methods send their request when subscribed; Call methods send only when the
 * caller executes or enqueues them, and each Call can run once.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HttpApi {

    @GET
    Observable<Response<ResponseBody>> fetchResponse(@Url String url);

    /**
     * Each map entry becomes a request header; Retrofit rejects a null map or a null key or value.
     */
    @GET
    Call<ResponseBody> fetchWithHeaders(@Url String url, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postFormWithHeaders(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @GET
    Observable<com.google.gson.JsonObject> fetchJson(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postForm(@Url String url, @FieldMap Map<String, String> fields);

    /**
     * Field values are Objects and are sent as their string form; a null value makes Retrofit fail
     * the request.
     */
    @FormUrlEncoded
    @POST
    Observable<Response<ResponseBody>> postFormResponse(@Url String url, @FieldMap Map<String, Object> fields);

    @GET
    Call<ResponseBody> fetchCall(@Url String url);

    @GET
    Call<ResponseBody> fetchBody(@Url String url);

    @GET
    Call<ResponseBody> fetchBodyWithHeaders(@Url String url, @HeaderMap Map<String, String> headers);

    @GET
    Call<com.google.gson.JsonObject> fetchJsonCall(@Url String url);

}
