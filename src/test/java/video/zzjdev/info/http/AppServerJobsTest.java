/*
 * Runs the server jobs through the app's own services and models against the local AppServer:
 * login, favourites, play history, comments, replies, email change, activation codes, config and
 * notice. Each test signs up its own email, because the server and its data are shared by the
 * whole class. Calls block with blockingFirst. Refusals are read through BaseObserver, so the
 * error code checked is the one the app itself sees.
 */
package video.zzjdev.info.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.junit.Test;

import video.info.mvp.model.AnimeListModel;
import video.info.mvp.model.ListDataModel;
import video.info.mvp.model.PlayDetailModel;
import video.zzjdev.info.StandInServerTest;
import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.http.api.remote.ConfigApi;
import video.zzjdev.info.http.api.remote.RankingService;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.Banner;
import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.mvp.model.entity.Comment;
import video.zzjdev.info.mvp.model.entity.ErrorLog;
import video.zzjdev.info.mvp.model.entity.UserInfo;
import video.zzjdev.info.util.account.AppConfigManager;
import video.zzjdev.info.util.account.UserManager;

/**
 * The server-backed jobs through the app's own services and models, against the app server
 * stand-in on a free port. The app starts as usual (MyApplication) and finds the stand-in through
 * its server setting (ConfigLoader: no stored domain list, so the app.server property).
 */
public class AppServerJobsTest extends StandInServerTest {

    /**
     * The single video link that favourites, history and comments are attached to.
     */
    private static final String LINK = "https://vod.example/voddetail/1.html";

    private static AccountService account() {
        // A fresh service proxy for each call; the session comes from the app's logged-in user.
        return ApiClient.create(AccountService.class);
    }

    /** Signs up a new user, who is then the app's logged-in user. */
    private static UserInfo signUp(String email) {
        // Each caller passes its own email, because the server keeps users for the whole class.
        return UserHttp.register("阿花", email, "secret", "").blockingFirst();
    }

    /** The error code the app's observer reads from a refusal (-1: no HTTP error). */
    private static int refusalCode(Observable<?> call) {
        // An array, so that the anonymous observer can write the code. It stays -1 when onFailure
        // is never called.
        int[] code = {-1};
        // blockingSubscribe runs the callbacks before returning, so code[0] is final when it is
        // read.
        call.blockingSubscribe(new BaseObserver<Object>() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onFailure(Throwable t, int errorCode) {
                code[0] = errorCode;
            }
        });
        return code[0];
    }

    @Test
    public void aRegisteredUserLogsInAndTheSessionNamesThem() {
        UserInfo registered = signUp("login@example.com");
        // Clearing the user means the login below must set up the session on its own.
        UserManager.clearUser();

        UserInfo user = UserHttp.login("login@example.com", "secret").blockingFirst();

        assertEquals(registered.getUid(), user.getUid());
        assertEquals(user.getUid(), UserManager.getCachedUser().getUid());
        assertEquals("login@example.com", account().getUserInfo().blockingFirst().getEmail());
        assertFalse(UserManager.isVip());
        // A wrong password is refused with error code 1.
        assertEquals(1, refusalCode(UserHttp.login("login@example.com", "wrong")));
    }

    @Test
    public void aFavouriteIsAddedListedAndDeleted() {
        signUp("favourite@example.com");
        ListDataModel model = new ListDataModel();

        account().addCollect("示例动画一", "https://img.example/1.jpg", LINK).blockingFirst();
        List<CollectionItem> favourites = model.queryCollections("TIME_DESC").blockingFirst().getResults();
        assertEquals(1, favourites.size());
        assertEquals("示例动画一", favourites.get(0).getTitle());
        // The server also reports the link as collected.
        assertTrue(account().getCollectStatus(LINK).blockingFirst().getCollect());

        // Calling loadRecommend with the favourite's link removes it, as the empty list then
        // shows.
        model.loadRecommend(LINK).blockingFirst();
        assertTrue(model.queryCollections("TIME_DESC").blockingFirst().getResults().isEmpty());
    }

    @Test
    public void playHistoryKeepsTheLatestEpisodeAndIsDeletedByIt() {
        signUp("history@example.com");
        PlayDetailModel player = new PlayDetailModel();
        ListDataModel model = new ListDataModel();

        player.submitFeedback("示例动画一", "https://img.example/1.jpg", LINK, "第1集", LINK + "#1").blockingFirst();
        // A second episode of the same link replaces the first in the history instead of adding a
        // row.
        player.submitFeedback("示例动画一", "https://img.example/1.jpg", LINK, "第2集", LINK + "#2").blockingFirst();
        List<CollectionItem> history = model.queryHistory(null).blockingFirst().getResults();
        assertEquals(1, history.size());
        assertEquals("第2集", history.get(0).getLatestPlayTitle());

        // loadCategory with the latest episode link deletes the history entry.
        model.loadCategory(LINK + "#2").blockingFirst();
        assertTrue(model.queryHistory(null).blockingFirst().getResults().isEmpty());
    }

    @Test
    public void aPostedCommentIsListedUnderItsLink() {
        signUp("comment@example.com");

        account().addComment(LINK, "好看", null, null, false, "示例动画一").blockingFirst();
        List<Comment> comments = new PlayDetailModel().loadComments(LINK, null).blockingFirst();

        assertEquals(1, comments.size());
        assertEquals("好看", comments.get(0).getContent());
        // The comment carries the nickname given at sign-up.
        assertEquals("阿花", comments.get(0).getNickname());
    }

    @Test
    public void myMessagesListTheRepliesToTheUserNotTheirOwnComments() {
        UserInfo asker = signUp("asker@example.com");
        account().addComment(LINK, "哪里能看?", null, null, false, "示例动画一").blockingFirst();
        signUp("answerer@example.com");
        // The reply names the asker's uid as the user it answers.
        account().addComment(LINK, "这里", null, asker.getUid(), false, "示例动画一").blockingFirst();
        // The asker is made the logged-in user again, so the lists below are the asker's.
        UserManager.saveUser(asker);

        List<Comment> replies = account().getManagedComments("REPLY").blockingFirst();

        assertEquals(1, replies.size());
        assertEquals("这里", replies.get(0).getContent());
        // SELF lists the asker's own comment, while REPLY above lists only the answer.
        assertEquals("哪里能看?", account().getManagedComments("SELF").blockingFirst().get(0).getContent());
    }

    @Test
    public void anEmailChangeWithoutTheThousandPointsIsRefusedAndCostsNothing() {
        signUp("email@example.com");
        // The sign-in gives the user 10 points, far short of the thousand the email change needs.
        ApiClient.create(RankingService.class).signIn("WX_SIGN_IN").blockingFirst();

        assertEquals(1, refusalCode(account().updateEmail("new@example.com", "secret")));
        UserInfo user = account().getUserInfo().blockingFirst();
        assertEquals("email@example.com", user.getEmail());
        // The refusal leaves the email and the 10 points untouched.
        assertEquals(10, user.getScore());
    }

    @Test
    public void anActivationCodeIsRefusedAndTheUserStaysNoMember() {
        UserInfo user = signUp("code@example.com");

        assertEquals(1, refusalCode(account().useCode("ANY-CODE", user.getUid())));
        // After the refused code the user's vip value is still 0.
        assertEquals(0, account().getUserInfo().blockingFirst().vip());
    }

    @Test
    public void theConfigFeedsTheHomeBannersAndTheNoticeIsFetched() {
        // The config is fetched and saved first, because the banners are read from the saved
        // config.
        AppConfigManager.save(ApiClient.create(ConfigApi.class).getAppConfig().blockingFirst());
        List<Banner> banners = new AnimeListModel().loadBanners().blockingFirst();
        assertEquals("本周新番", banners.get(0).getTitle());

        ErrorLog notice = account().getErrorLog().blockingFirst();
        assertTrue(notice.isError());
        assertTrue(notice.getContent().contains("维护"));
    }
}
