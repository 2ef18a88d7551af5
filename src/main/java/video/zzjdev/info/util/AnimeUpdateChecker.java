/*
 * Checks the user's collected shows for new episodes. checkUpdate fetches the collect list and
 * maps it through handleResults, which parses each item's detail page and compares its last
 * episode name with the item's last played title. Differing shows are appended to the static
 * updates list, cached through ListCacheUtil and posted on the EventBus, while updating is true
 * during the loop; getUpdatedAnimes and isUpdating expose that shared state.
 */
package video.zzjdev.info.util;

import com.privenix.core.eventbus.EventBus;
import com.privenix.core.http.remote.client.ApiClient;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import video.zzjdev.info.http.api.remote.AccountService;
import video.zzjdev.info.init.BaseObserver;
import video.info.mvp.model.VideoParser;
import video.zzjdev.info.mvp.model.entity.CollectionItem;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.VideoDetail;
import video.zzjdev.info.util.account.ListCacheUtil;

/**
 * @describe 动漫更新数据检测
 */
public class AnimeUpdateChecker {

    /**
     * Shared by every call; the code here only appends to it, so entries build up across checks.
     */
    private static List<VideoDetail> updates = new ArrayList<>();

    public static Observable<Boolean> checkUpdate(){
        return ApiClient.create(AccountService.class)
                .getCollects("TIME_DESC", 0)
                .map(results->handleResults(results));
    }

    private static boolean updating;

    /**
     * Returns false on every path. The one-second sleep per item blocks whatever thread the map
     * runs on, so ten collected items take about ten seconds.
     */
    private static Boolean handleResults(PagedResults results) throws Throwable {
        if(StringUtils.isEmpty(results.getResults())){
            return false;
        }
        updating = true;
        VideoParser parser = new VideoParser();
        for (Object o : results.getResults()) {
            CollectionItem item = (CollectionItem) o;
            if(item == null || StringUtils.isEmpty(item.getUrl())){
                continue;
            }
            parser.parseDetail(item.getUrl()).subscribe(new BaseObserver(){

                @Override
                public void onNext(Object o) {
                    addIfUpdated((VideoDetail) o);
                }

                public void addIfUpdated(VideoDetail detail) {
                    if (StringUtils.isEmpty(item.getLatestPlayTitle())){
                        return;
                    }
                    if(StringUtils.isEmpty(detail.getEpisodes())){
                        return;
                    }
                    List<Episode> detailEpisodes = detail.getEpisodes().get(0);
                    if(StringUtils.isEmpty(detailEpisodes)){
                        return;
                    }
                    // For example, a last played title of "12" against a final episode named "13"
                    // marks the show as updated; link, area and tags are reused to carry the
                    // item's URL, update text and last played URL.
                    if (!item.getLatestPlayTitle().equals(detailEpisodes.get(detailEpisodes.size() - 1).getName())) {
                        detail.setLink(item.getUrl());
                        detail.setArea(item.getUpdate());
                        detail.setTags(item.getLatestPlayUrl());
                        updates.add(detail);
                        ListCacheUtil.saveList(updates);
                        EventBus.getDefault().post(detail,"ADD_UPDATE_ANIME");
                    }
                }
            });
            // Posts only when the list holds exactly one entry at this point.
            if(updates!=null && updates.size() == 1){
                EventBus.getDefault().post("","SHOW_HAVE_UPDATE_VIEW");
            }
            Thread.sleep(1000);
        }
        updating = false;
        // A blank VideoDetail on the same tag gives subscribers one last event after the loop.
        EventBus.getDefault().post(new VideoDetail(),"ADD_UPDATE_ANIME");
        return false;
    }

    public static List<VideoDetail> getUpdatedAnimes() {
        return updates;
    }

    public static boolean isUpdating() {
        return updating;
    }
}
