/*
 * Caches the signed-in user as JSON in the default store and in a static field, and answers login,
 * VIP and quota questions from that field. getUserObservable and getCachedUser both replace the
 * field from storage. saveUser writes both copies, and logout or clearUser drop both. checkAd
 * combines a config switch, the lifetime rule and the ad click limit into one Boolean stream bound
 * to a lifecycle or a transformer.
 */
package video.zzjdev.info.util.account;

import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle4.LifecycleProvider;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;

import video.zzjdev.info.http.ObservableUtils;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.util.AdManager;
import video.zzjdev.info.util.DateUtils;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.SpUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.excep.LoginException;

public class UserManager {

    /**
     * This is an in-memory copy. isVip, isLoggedIn and getUid read only this field, so they report
     * no user until saveUser, getUserObservable or getCachedUser has filled it.
     */
    private static UserInfo currentUser;

    public static void saveAvatar(String url) {
        // Writes the "BG" entry that getHeaderBackground returns, which is null until set.
        SpUtils.getInstance().put("BG", url);
    }
    public static String getHeaderBackground() {
        return SpUtils.getInstance().get("BG",null);
    }

    public static void saveUser(UserInfo user) {
        currentUser = user;
        // Updates the memory copy and the stored JSON together so the two agree.
        SpUtils.getInstance().put("DIDI_USER", GsonUtils.getInstance().toJson(currentUser));
    }

    public static Observable<UserInfo> getUserObservable() {
        // Cold: the store is read only when the stream is subscribed, and each subscription reads
        // it again.
        return Observable.just("DIDI_USER")
                .flatMap(UserManager::parseCachedUser);
    }

    private static ObservableSource<UserInfo> parseCachedUser(String it) throws Throwable {
        String json = SpUtils.getInstance().get(it);
        // No saved JSON ends the stream with LoginException instead of emitting a null user.
        if (StringUtils.isEmpty(json)) throw new LoginException();
        currentUser = GsonUtils.getInstance().fromJson(json, UserInfo.class);
        return Observable.just(currentUser);
    }

    public static UserInfo getCachedUser() {
        String json = SpUtils.getInstance().get("DIDI_USER");
        // Returns null without touching currentUser, so an earlier in-memory user stays in place.
        if (StringUtils.isEmpty(json)) return null;
        currentUser = GsonUtils.getInstance().fromJson(json, UserInfo.class);
        return currentUser;
    }

    public static Observable<String> logoutObservable() {
        // Nothing is removed until the stream is subscribed; the emitted value is the key that was
        // removed.
        return Observable.just("DIDI_USER")
                .doOnNext(UserManager::removeUser);
    }

    private static void removeUser(String it) throws Throwable {
        currentUser = null;
        SpUtils.getInstance().remove(it);
    }

    public static void clearUser() {
        currentUser = null;
        SpUtils.getInstance().remove("DIDI_USER");
    }

    public static boolean isVip() {
        // A user with an empty or unparseable expiry is not VIP.
        return currentUser != null && isNotExpired(currentUser.getExpire());
    }

    public static int getCollectionLimit() {
        if (currentUser == null) {
            return 0;
        }
        // Example: with getCollectionMax of 50, a VIP gets 150 and any other logged-in user gets
        // 60; with no user the method returns 0.
        if (isVip()) {
            return currentUser.getCollectionMax() + 100;
        } else {
            return currentUser.getCollectionMax() + 10;
        }
    }

    public static boolean isNotExpired(String dateStr) {
        try {
            // The expiry must parse with DATE_FORMAT and lie strictly after now; parse failures
            // are caught and count as expired.
            return StringUtils.isNotEmpty(dateStr) && DateUtils.parseDate(dateStr,DateUtils.DATE_FORMAT) > System.currentTimeMillis();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isLoggedIn() {
        return currentUser != null;
    }

    public static int getUid() {
        return currentUser == null ? 0 : currentUser.getUid();
    }

    //到期时间在2100年及以后视为永久
    private static boolean isLifetime(UserInfo user) {
        if (user == null || StringUtils.isEmpty(user.getExpire())) {
            return false;
        }
        try {
            // Parsed with DateUtils' default format, unlike isNotExpired, and compared
            // inclusively, so an expiry exactly on the cut-off counts.
            return DateUtils.parseDate(user.getExpire()) >= DateUtils.parseDate("2100-01-01");
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }

    public static boolean isLongTermVip() {
        if (currentUser == null || StringUtils.isEmpty(currentUser.getExpire())) {
            return false;
        }
        try {
            // 270 days is 23,328,000,000 ms; the final 1000L makes the product a long.
            long days270 = 270 * 24 * 60 * 60 * 1000L;//270*24*60*60*1000
            // Example: an expiry 300 days ahead is long-term and one 200 days ahead is not; an
            // expiry already past gives a negative difference and false.
            return DateUtils.parseDate(currentUser.getExpire(),DateUtils.DATE_FORMAT) - System.currentTimeMillis() >= days270;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


    public static Observable<Boolean> checkAd(LifecycleProvider<Lifecycle.Event> provider) {
        // Emits one value, so the checks run only on subscription; the stream is then bound to the
        // provider's lifecycle through ObservableUtils.
        return Observable.just(1)
                .map(it -> {
                    boolean allowAds = AppConfigManager.isAdsAllowed();
                    if (!allowAds) {
                        return false;
                    }
                    // getCachedUser reloads currentUser from storage as a side effect; only a user
                    // whose expiry falls in 2100 or later lets FeatureFlags.isShowAd decide, and
                    // every other user passes this step.
                    boolean needData  = UserManager.isLifetime(UserManager.getCachedUser()) ? FeatureFlags.isShowAd() : true;
                    if (!needData) {
                        return false;
                    }
                    // Reached only when ads are allowed and needed; a reached click limit still
                    // turns the result false.
                    if (AdManager.isClickLimitReached()) {
                        return false;
                    }
                    return true;
                })
                .compose(ObservableUtils.bindLifecycle(provider));
    }

    public static Observable<Boolean> checkAd(ObservableTransformer provider) {
        // Runs the same checks as the lifecycle overload, but applies the caller's transformer
        // instead.
        return Observable.just(1)
                .map(it -> {
                    boolean allowAds = AppConfigManager.isAdsAllowed();
                    if (!allowAds) {
                        return false;
                    }

                    boolean needData  = UserManager.isLifetime(UserManager.getCachedUser()) ? FeatureFlags.isShowAd() : true;
                    if (!needData) {
                        return false;
                    }
                    if (AdManager.isClickLimitReached()) {
                        return false;
                    }
                    return true;
                })
                .compose(provider);
    }
}
