package video.zzjdev.info.ui.adapter;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.mvp.model.entity.Episode;
import video.zzjdev.info.ui.view.ComicsView;
import video.zzjdev.info.util.ColorUtil;
import video.zzjdev.info.util.PromoDialogText;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.target.ComicsViewTarget;

/**
 * Reader rows: type 0 is a vertical page, type 2 a horizontal page, and any other type is bound as
 * the title/status row. Types must match the addItemType registrations.
 */
public class ComicsReaderAdapter extends BaseMultiItemQuickAdapter<Episode, BaseViewHolder> {
    private String referer;

    public String getReferer() {
        return referer;
    }

    RequestOptions requestOptions = new RequestOptions();

    public ComicsReaderAdapter(List<Episode> data) {
        super(data);
        addItemType(0, R.layout.item_reader_image);
        addItemType(1, R.layout.item_reader_title);
        addItemType(2, R.layout.item_reader_image2);
        // Taps on a title row reach the item-child click listener. Registered before any row is
        // created, since each holder takes its child click views when it is made.
        addChildClickViewIds(R.id.tv_title);

        // Shared by every page load. RGB_565 uses 2 bytes per pixel instead of 4, so a 1000x1500
        // page takes about 3 MB rather than 6 MB.
        requestOptions = requestOptions
                .error(R.drawable.image_err)
                .placeholder(R.drawable.reader_progress)
                .format(DecodeFormat.PREFER_RGB_565);
    }

    public void setReferer(String referer) {
        // A referer containing this host is replaced by ApiConfig.cocoUrl before it is stored.
        // An empty or null value is stored as given, and then no Referer header is sent.
        if (StringUtils.isNotEmpty(referer) && referer.contains("baidu.com")){
            referer = ApiConfig.cocoUrl;
        }
        this.referer = referer;
    }


    @Override
    protected void convert(BaseViewHolder holder, Episode item) {
        if (item.getItemType() == 0){
            ComicsView imageView = holder.getView(R.id.imageView);
            // Orientation and reset() run on every bind because a recycled holder may still carry
            // another page.
            imageView.setVertical(true);
            imageView.reset();

            // images from this host are requested without a Referer header
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            if (!item.getLink().startsWith("http://si1.go2yd.com") && !StringUtils.isEmpty(getReferer())){
                builder.addHeader("Referer", getReferer());
            }
            // Headers travel with the GlideUrl but are not part of Glide's cache key, so a cached
            // page is reused whatever the referer.
            GlideUrl glideUrl = new GlideUrl(item.getLink(), builder.build());

            Glide.with(getContext())
                    .asBitmap()
                    .load(glideUrl)
                    .apply(requestOptions)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(new ComicsViewTarget(imageView));
        }else if (item.getItemType() == 2){
            // Same load as type 0, but laid out horizontally.
            ComicsView imageView = holder.getView(R.id.imageView);
            imageView.setVertical(false);
            imageView.reset();

            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            if (!item.getLink().startsWith("http://si1.go2yd.com") && !StringUtils.isEmpty(getReferer())){
                builder.addHeader("Referer", getReferer());
            }
            GlideUrl glideUrl = new GlideUrl(item.getLink(), builder.build());

            Glide.with(getContext())
                    .asBitmap()
                    .load(glideUrl)
                    .apply(requestOptions)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(new ComicsViewTarget(imageView));
        }else {
            FrameLayout parent = holder.getView(R.id.parent);
            // Uses the static imageHeightMode: 0 wraps the content, and any other value fills the
            // parent.
            parent.getLayoutParams().height = imageHeightMode == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;

            TextView tvTitle = holder.getView(R.id.tv_title);

            ProgressBar progressBar = holder.getView(R.id.progressBar);
            // A name containing "加载" marks a loading row. It shows the spinner and adds a second
            // line at half size in gray.
            if (item.getName().contains("加载")) {
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                PromoDialogText dialogText = new PromoDialogText(item.getName());
                SpannableStringBuilder builder = dialogText.appendStyled("\n双击可重新加载", new RelativeSizeSpan(0.5f), new ForegroundColorSpan(ColorUtil.getColor(R.color.qmui_config_color_gray_1)));
                tvTitle.setText(builder);
            }else {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);

                tvTitle.setText(item.getName());
            }
        }
    }

    /**
     * Static, so the mode is shared by every reader adapter. The setter only redraws the rows of
     * the adapter it is called on. It is the reader's view mode: 1, page by page, fills the page.
     */
    public static int imageHeightMode = 0;

    public void setViewMode(int imageHeightMode) {
        ComicsReaderAdapter.imageHeightMode = imageHeightMode;
        notifyDataSetChanged();
    }
}
