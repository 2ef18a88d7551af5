/*
 * Declares the account, collection, history, comment, score and payment requests as a Retrofit
 * interface: relative paths are resolved against the base URL of the Retrofit instance that
 * creates it, and each method returns an RxJava Observable whose HTTP call starts only on
 * subscription, once per subscription. Form-encoded methods send their @Field values in a POST
 * body, while GET and DELETE methods put @Query values in the URL. Retrofit leaves out any @Field
 * or @Query whose value is null, which the boxed parameters below rely on.
 */
package video.zzjdev.info.http.api.remote;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.CollectStatus;
import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.mvp.model.entity.Comment;
import video.zzjdev.info.mvp.model.entity.GifAvatar;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.UpdateAvatarResult;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.mvp.model.entity.TokenInfo;
import video.zzjdev.info.mvp.model.entity.AddCount;
import video.zzjdev.info.mvp.model.entity.ErrorLog;
import video.zzjdev.info.mvp.model.entity.PayOrder;

public interface AccountService {
    /**
     * DELETE here carries its key in the query string, since no request body is declared.
     */
    @DELETE("account/history")
    Observable<ApiResult> deleteHistory(@Query("playUrl") String episodeLink);

    @GET("account/addScore")
    Observable<ApiResult> reportAdReward(@Query("type") String type);

    @GET("checkTask")
    Observable<ApiResult> checkTask(@Query("type") String taskType);

    @FormUrlEncoded
    @POST("account/avatar/gif")
    Observable<UpdateAvatarResult> setGifAvatar(@Field("url") String gifUrl);

    @GET("comment/manage")
    Observable<List<Comment>> getManagedComments(@Query("type") String type);

    @GET("account/useScoreCode")
    Observable<AddCount> exchangeScoreCode(@Query("code") String code);

    @GET("account/vip")
    Observable<UserInfo> getUserInfo();

    @FormUrlEncoded
    @POST("setTheme")
    Observable<ApiResult> updateTheme(@Field("theme") int theme);

    @FormUrlEncoded
    @POST("account/sign")
    Observable<ApiResult> updateSignature(@Field("uid") int uid, @Field("sign") String sign);

    @GET("account/reportComment")
    Observable<ApiResult> reportComment(@Query("commentId") long commentId);

    /**
     * The id is boxed; a null value drops the field, so the request then goes out with no id at
     * all.
     */
    @FormUrlEncoded
    @POST("comment/delete")
    Observable<ApiResult> deleteComment(@Field("id") Long id);

    @FormUrlEncoded
    @POST("account/retrievePassword")
    Observable<ApiResult> retrievePassword(@Field("email") String email);

    /**
     * Shares its path with the one-argument getCollects below; Retrofit tells the overloads apart
     * by method, and this one adds the type filter, always sent as a number.
     */
    @GET("account/collect")
    Observable<PagedResults<CollectionItem>> getCollects(@Query("sortBy") String sortBy, @Query("type") int type);

    @FormUrlEncoded
    @POST("account/login")
    Observable<UserInfo> login(@Field("email") String email, @Field("password") String password);

    /**
     * maxId is boxed so null can be passed, in which case no maxId parameter is sent;
     * getCommentsByLink hits the same endpoint and never sends it.
     */
    @GET("comment")
    Observable<List<Comment>> getComments(@Query("link") String link, @Query("title") String title, @Query("maxId") Long maxId);

    /**
     * replyId and replyUid are boxed so a comment that replies to nobody can pass null and both
     * fields are left out of the body; isDetail is a primitive and is always sent, as true or
     * false.
     */
    @FormUrlEncoded
    @POST("comment")
    Observable<ApiResult> addComment(@Field("link") String link, @Field("content") String content,
                                      @Field("replyId") Long replyId, @Field("replyUid") Integer replyUid,
                                      @Field("isDetail") boolean isDetail, @Field("title") String title);

    @FormUrlEncoded
    @POST("account/collect")
    Observable<ApiResult> addCollect(@Field("title") String title, @Field("cover") String cover, @Field("url") String url);

    @FormUrlEncoded
    @POST("account/register")
    Observable<UserInfo> register(@Field("nickname") String nickname, @Field("email") String email,
                                  @Field("password") String password, @Field("inviteCode") String inviteCode);

    @FormUrlEncoded
    @POST("account/history")
    Observable<ApiResult> addHistory(@Field("title") String title, @Field("cover") String cover,
                                     @Field("url") String animeUrl, @Field("playTitle") String playTitle,
                                     @Field("playUrl") String playUrl);

    @GET("banList")
    Observable<List<String>> getBanAnimes();

    @DELETE("account/collect")
    Observable<ApiResult> removeCollect(@Query("url") String url);

    @GET("comment")
    Observable<List<Comment>> getCommentsByLink(@Query("link") String link, @Query("title") String title);

    @DELETE("account/collect/delAll")
    Observable<ApiResult> clearCollects();

    @GET("account/collect/search")
    Observable<List<CollectionItem>> searchCollects(@Query("keyword") String keyword);

    /**
     * uid is a primitive int and is therefore always sent, even when it is 0.
     */
    @GET("account/useCode")
    Observable<UserInfo> useCode(@Query("code") String code, @Query("uid") int uid);

    @FormUrlEncoded
    @POST("account/updateEmail")
    Observable<ApiResult> updateEmail(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("alipay")
    Observable<PayOrder> createAlipayOrder(@Field("orderType") String orderType);

    /**
     * A null lastCreateTime leaves the parameter out of the URL.
     */
    @GET("account/history")
    Observable<PagedResults<CollectionItem>> getHistory(@Query("lastCreateTime") String lastCreateTime);

    @GET("account/scoreExchange")
    Observable<ApiResult> exchangeReward(@Query("type") String type);

    @DELETE("account/history/delAll")
    Observable<ApiResult> clearHistory();

    @FormUrlEncoded
    @POST("account/nickname")
    Observable<ApiResult> updateNickname(@Field("uid") int uid, @Field("nickname") String nickname);

    /**
     * startTime is boxed; passing null sends the request without it.
     */
    @GET("startPlay")
    Observable<ApiResult> startPlay(@Query("startTime") Long startTime);

    @GET("account/collect")
    Observable<PagedResults<CollectionItem>> getCollects(@Query("sortBy") String sortBy);

    @FormUrlEncoded
    @POST("account/collect/update")
    Observable<ApiResult> changeCollectType(@Field("url") String url, @Field("type") int type);

    @FormUrlEncoded
    @POST("account/updatePassword")
    Observable<ApiResult> updatePassword(@Field("oldPw") String oldPassword, @Field("newPw") String newPassword);

    @GET("error")
    Observable<ErrorLog> getErrorLog();

    @GET("account/isCollect")
    Observable<CollectStatus> getCollectStatus(@Query("url") String url);

    /**
     * Unlike updateNickname and updateSignature, uid is a String here, so it is passed through as
     * given and a null drops it from the query.
     */
    @GET("account/getToken/v2")
    Observable<TokenInfo> getToken(@Query("uid") String uid, @Query("avatar") String avatar);

    @GET("getGifAvatar")
    Observable<List<GifAvatar>> getGifAvatars();

    @FormUrlEncoded
    @POST("account/avatar/v2")
    Observable<UserInfo> updateAvatar(@Field("key") String avatarKey);

    @FormUrlEncoded
    @POST("getYunPanData")
    Observable<ApiResult> recordAccess(@Field("url") String url);

    /**
     * Reports how often the device id changed; sent once the count reaches 100.
     */
    @GET("account/deviceChange")
    Observable<ApiResult> reportDeviceChange(@Query("count") int count);
}
