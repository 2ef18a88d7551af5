/*
 * Renders search results as rows and keeps the PagedResults page behind them, so the screen can
 * ask for more. convert picks one of three layouts per item: MagneticInfo rows show time, size and
 * download/complete counts; AliYunInfo rows show publisher and listing time; every other item
 * shows a cover, status, tags and description. setPagedResults replaces the list only when it is
 * empty or the source domain changes, and appendResults adds the next page. Both then rebind the
 * stored page's results to the adapter's own data list, so that page reflects the rows on screen.
 */
package video.zzjdev.info.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import javax.inject.Inject;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.PagedResults;
import video.zzjdev.info.mvp.model.entity.SearchItem;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.glide.ImageLoader;

public class SearchAdapter extends BaseQuickAdapter<SearchItem, BaseViewHolder> implements LoadMoreModule {

    /**
     * Latest page given to either setter; after that call, its results are the list returned by
     * getData.
     */
    private PagedResults<SearchItem> pagedResults;

    @Inject
    public SearchAdapter(List<SearchItem> data) {
        super(R.layout.item_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchItem item) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        TextView tvTitle = helper.getView(R.id.tv_title);

        // The views are fetched before this check, so a null item leaves the recycled row showing
        // its previous content.
        if (item == null) return;

        // Branch order matters: an item with both MagneticInfo and AliYunInfo renders only as a
        // magnet row.
        if (StringUtils.isNotEmpty(item.getMagneticInfo())) {
            ivCover.setVisibility(View.GONE);

            helper.setVisible(R.id.tv_status, true);
            // With a size the status reads "time · size"; without one it shows only the time.
            if (StringUtils.isNotEmpty(item.getMagneticInfo().getSize())) {
                helper.setText(R.id.tv_status, item.getMagneticInfo().getTime() + " · " + item.getMagneticInfo().getSize());
            } else {
                helper.setText(R.id.tv_status, item.getMagneticInfo().getTime());
            }
            // Both counts are needed; if either is empty the whole tags row is hidden rather than
            // showing one count.
            if (StringUtils.isEmpty(item.getMagneticInfo().getDownloadCount()) || StringUtils.isEmpty(item.getMagneticInfo().getCompleteCount())) {
                helper.setGone(R.id.tv_tags, true);
            } else {
                helper.setVisible(R.id.tv_tags, true);
                helper.setText(R.id.tv_tags, "下载：" + item.getMagneticInfo().getDownloadCount() + "   完成：" + item.getMagneticInfo().getCompleteCount());
            }

            // Magnet rows have no cover or description, so the title may take up to four lines.
            tvTitle.setMaxLines(4);
            helper.setGone(R.id.tv_desc, true);
            tvTitle.setText(item.getTitle());
        } else if (StringUtils.isNotEmpty(item.getAliYunInfo())) {
            ivCover.setVisibility(View.GONE);

            if (StringUtils.isEmpty(item.getAliYunInfo().getPublisher())) {
                helper.setGone(R.id.tv_tags, true);
            } else {
                helper.setVisible(R.id.tv_tags, true);
                helper.setText(R.id.tv_tags, "来源：" + item.getAliYunInfo().getPublisher());
            }
            // The value of getSize is what appears after the listing-time label.
            if (StringUtils.isEmpty(item.getAliYunInfo().getSize())) {//收录时间
                helper.setGone(R.id.tv_status, true);
            } else {
                helper.setVisible(R.id.tv_status, true);
                helper.setText(R.id.tv_status, "收录时间: " + item.getAliYunInfo().getSize());
            }

            tvTitle.setMaxLines(4);
            // The description is hidden when empty, but its line limit and text are still set for
            // the recycled view.
            helper.setGone(R.id.tv_desc, StringUtils.isEmpty(item.getDescription()));
            TextView tvDesc = helper.getView(R.id.tv_desc);
            tvDesc.setMaxLines(4);
            tvDesc.setText(item.getDescription());
            tvTitle.setText(item.getTitle());
        } else {
            // Every branch sets the cover's visibility explicitly because holders are reused
            // across all three layouts.
            if (StringUtils.isEmpty(item.getCover())) {
                ivCover.setVisibility(View.GONE);
            } else {
                ivCover.setVisibility(View.VISIBLE);
                // Comic items pass default_cover as placeholder and error image; other items pass
                // 0.
                ImageLoader.load(ImageLoadRequest.builder()
                        .imageView(ivCover)
                        .placeholder(item.isComic() ? R.drawable.default_cover : 0)
                        .error(item.isComic() ? R.drawable.default_cover : 0)
                        .model((Object) item.getCover())
                        .build());
            }

            helper.setGone(R.id.tv_status, StringUtils.isEmpty(item.getStatus()));
            helper.setText(R.id.tv_status, item.getStatus());
            helper.setGone(R.id.tv_tags, StringUtils.isEmpty(item.getTags()));
            helper.setText(R.id.tv_tags, item.getTags());

            TextView tvDesc = helper.getView(R.id.tv_desc);
            // Items flagged isPanSou get four description lines, all others two.
            tvDesc.setMaxLines(item.isPanSou() ? 4 : 2);
            tvDesc.setText(item.getDescription());
            helper.setGone(R.id.tv_desc, StringUtils.isEmpty(item.getDescription()));
            // A description starting with 来源 gets the highlight colour, any other the hint colour;
            // both cases set a colour so a reused row does not keep the old one.
            if (StringUtils.isNotEmpty(item.getDescription()) && item.getDescription().startsWith("来源")) {
                helper.setTextColor(R.id.tv_desc, ColorUtil.getColor(R.color.text_highlight));
            } else {
                helper.setTextColor(R.id.tv_desc, ColorUtil.getColor(R.color.text_hint));
            }
            tvTitle.setMaxLines(2);
            tvTitle.setText(item.getTitle());
        }
    }

    public void setPagedResults(PagedResults<SearchItem> pagedResults) {
        // The empty check runs first, so the stored pagedResults is only read once the list holds
        // rows. A page from the same domain arriving while rows exist is ignored here.
        if (StringUtils.isEmpty(getData()) || !this.pagedResults.getDomain().equals(pagedResults.getDomain())) {
            setNewData(pagedResults.getResults());
            this.pagedResults = pagedResults;
            pagedResults.setResults(getData());
        }
    }

    /**
     * Rows are added only when the list already has some; into an empty list nothing is added, but
     * the stored page is still replaced and rebound to the list.
     */
    public void appendResults(PagedResults<SearchItem> pagedResults) {
        if (StringUtils.isNotEmpty(getData())) {
            addData(pagedResults.getResults());
        }
        this.pagedResults = pagedResults;
        pagedResults.setResults(getData());
    }

    /**
     * Null until setPagedResults or appendResults has stored a page.
     */
    public PagedResults<SearchItem> getCurrentResults() {
        return pagedResults;
    }

}
