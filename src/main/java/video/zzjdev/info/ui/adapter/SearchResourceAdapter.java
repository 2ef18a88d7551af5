/*
 * Lists the result page from each search source, labelling each row with the source name derived
 * from its request link. The row whose domain equals currentResults' domain is drawn in the theme
 * colour and the rest in the content colour. currentResults must be set before rows bind, and
 * changing it does not itself redraw any row.
 */
package video.zzjdev.info.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import javax.inject.Inject;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.account.SourceUtils;
import video.zzjdev.info.util.account.ThemeSettings;

public class SearchResourceAdapter extends BaseQuickAdapter<PagedResults<SearchItem>, BaseViewHolder> {

    private PagedResults currentResults;

    @Inject
    public SearchResourceAdapter(List<PagedResults<SearchItem>> data) {
        super(R.layout.item_search_source, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PagedResults<SearchItem> item) {
        helper.setText(R.id.tv_name, SourceUtils.getSourceName(item.getRequestLink()));

        // Compared by domain, so a row matches even when it is a different PagedResults instance
        // from the current one.
        if (item.getDomain().equals(getCurrentResults().getDomain())) {
            helper.setTextColor(R.id.tv_name, ColorUtil.getColor(ThemeSettings.getThemeColorRes()));
        } else {
            helper.setTextColor(R.id.tv_name, ColorUtil.getColor(R.color.text_content));
        }
    }

    public PagedResults getCurrentResults() {
        return currentResults;
    }

    public void setCurrentResults(PagedResults currentResults) {
        this.currentResults = currentResults;
    }
}
