/*
 * Wraps the account service calls. On every emitted user, login and register store that user and,
 * for VIP users, the current login time. The password mail request passes through untouched.
 */
package video.zzjdev.info.http;

import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.core.Observable;

import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.util.account.LoginTimeStore;
import video.zzjdev.info.util.account.UserManager;

public class UserHttp extends ApiClient<AccountService> {

    public static Observable<UserInfo> login(String userName, String password) {
        return new UserHttp().getService().login(userName, password)
                .doOnNext(it -> saveUserAndLoginTime(it));
    }

    public static Observable<UserInfo> register(String nickname, String email, String password, String inviteCode) {
        return new UserHttp().getService().register(nickname, email, password, inviteCode)
                .doOnNext(it -> saveUserAndLoginTime(it));
    }

    /**
     * VIP status is checked after the save, so it reflects the user just returned; an exception
     * thrown here ends the stream with an error.
     */
    private static void saveUserAndLoginTime(UserInfo userInfo) throws Throwable {
        UserManager.saveUser(userInfo);
        if (UserManager.isVip()) {
            LoginTimeStore.saveTime(System.currentTimeMillis());
        }
    }

    public static Observable<ApiResult> sendRetrieveEmail(String email) {
        return new UserHttp().getService().retrievePassword(email);
    }

}
