/*
 * Wraps AccountService calls made through ApiClient as Observables: paged collection and history
 * queries, clearing all history or all collections, and removing one history entry or one
 * collection by uid. Each method creates its own service proxy and keeps no state.
 */
package video.info.mvp.model;

import io.reactivex.rxjava3.core.Observable;

import com.privenix.core.http.remote.client.ApiClient;

import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.mvp.model.entity.ApiResult;
import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.mvp.model.entity.PagedResults;

public class ListDataModel {


    public Observable<PagedResults<CollectionItem>> queryCollections(String body) {
        return ApiClient.create(AccountService.class).getCollects(body);
    }

    public Observable<PagedResults<CollectionItem>> queryHistory(String body) {
        // The map hands each page to identity, which returns it unchanged, so subscribers get the
        // service's PagedResults as is.
        return ApiClient.create(AccountService.class).getHistory(body)
                .map(array -> identity(array));
    }

    public Observable<ApiResult> clearHistory() {
        return ApiClient.create(AccountService.class).clearHistory();
    }

    public Observable<ApiResult> clearCollections() {
        return ApiClient.create(AccountService.class).clearCollects();
    }

    /**
     * Sends uid to deleteHistory and emits the server's ApiResult.
     */
    public Observable<ApiResult> loadCategory(String uid) {
        return ApiClient.create(AccountService.class).deleteHistory(uid);
    }

    /**
     * Sends uid to removeCollect and emits the server's ApiResult.
     */
    public Observable<ApiResult> loadRecommend(String uid) {
        return ApiClient.create(AccountService.class).removeCollect(uid);
    }

    private static PagedResults identity(PagedResults results) throws Throwable {
        return results;
    }
}
