/*
 * Shows one image in a full-screen dialog. It starts with a small preview, then loads the full
 * image, and shows the resolution and file size in a text line. The ImageData passed to
 * newInstance drives everything: initView sizes the window and image view, and initData starts
 * loadImage. loadImage picks a path by whether the width is known, whether there is a bundled
 * placeholder resource, and whether there is a detail page to parse. A download button copies the
 * full file into the save directory and asks the media scanner to index it.
 */
package video.zzjdev.info.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.privenix.core.eventbus.EventBus;
import com.privenix.core.eventbus.Subscriber;
import com.privenix.core.eventbus.ThreadMode;
import com.privenix.core.base.BaseDialogFragment;
import com.privenix.core.util.UrlCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import video.zzjdev.info.R;
import video.zzjdev.info.http.api.ApiConfig;
import video.zzjdev.info.init.BaseObserver;
import video.zzjdev.info.mvp.model.entity.ImageData;
import video.zzjdev.info.util.glide.ImageLoader;
import video.zzjdev.info.util.glide.ImageLoadRequest;
import video.zzjdev.info.util.DisplayUtils;
import video.zzjdev.info.util.GsonUtils;
import video.zzjdev.info.util.DocumentLoader;
import video.zzjdev.info.util.ScreenUtils;
import video.zzjdev.info.util.ToastUtils;
import video.zzjdev.info.util.StringUtils;
import video.zzjdev.info.util.FileProviderUtils;
import video.zzjdev.info.util.TimeUtil;

public class PreviewImageFragment extends BaseDialogFragment {

    @BindView(R.id.cl_parent)
    ConstraintLayout cl_parent;

    @BindView(R.id.tv_resolution)
    TextView tv_resolution;

    @BindView(R.id.loadingView)
    QMUILoadingView loadingView;

    ImageView imageView;
    ImageData imageData;

    private File cacheDir;

    File tempFile = null;

    boolean loadFlag = false;
    boolean retryFlag = false;

    SimpleTarget<File> imageTarget = null;

    /**
     * Usable height for the image: content height minus the 30dp and 100dp margins.
     */
    private final int maxImageHeight = ScreenUtils.getContentHeight() - DisplayUtils.dp(30.0F)
            - DisplayUtils.dp(100.0F);

    /**
     * Stores the ImageData in the arguments under "image", which initView reads back. The data
     * must be Serializable to go through the Bundle.
     */
    public static PreviewImageFragment newInstance(ImageData data) {

        PreviewImageFragment bookInDetailsFragment = new PreviewImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", data);
        bookInDetailsFragment.setArguments(bundle);
        return bookInDetailsFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image;
    }

    /**
     * Runs before initData, so imageView and imageData are set before any load starts.
     */
    @Override
    protected void initView(View view) {
        imageView = view.findViewById(R.id.iv_content);
        imageData = (ImageData) getArguments().getSerializable("image");

        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();

        // Sizes the image only when both dimensions are known, which also avoids dividing by a
        // zero width. Example: a 1000x1500 image on a 1080px-wide screen gets height
        // 1500/1000*1080 = 1620.
        if (imageData.getH() != 0 && imageData.getW() != 0) {
            ConstraintLayout.LayoutParams imageLp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            imageLp.width = ScreenUtils.getContentWidth();
            imageLp.height = (int) ((float) imageData.getH() / imageData.getW() * imageLp.width);

            imageView.setLayoutParams(imageLp);
        }

        // The dialog fills the screen, and the empty ColorDrawable gives it a transparent
        // background in place of the default dialog frame.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;

        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    protected void initListeners() {
    }

    /**
     * ensureCacheDir runs first so the save directory exists before any download. The small URL is
     * prefetched and then used as the first image source.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        ensureCacheDir();

        tv_resolution.setText(imageData.getW() + " x " + imageData.getH());

        // Size is appended only when known, so a zero size leaves just "W x H".
        if (imageData.getSize() != 0)
            tv_resolution.append("   " + TimeUtil.formatSize(imageData.getSize()));

        UrlCacheUtils.prefetch(imageData.getSmallUrl());

        loadImage(imageData.getSmallUrl(), "f" + System.currentTimeMillis());

        imageView.setOnClickListener(this::onImageClick);
    }

    private void onImageClick(View view) {
        dismiss();
    }

    /**
     * Any exception thrown while showing is printed and swallowed, so the dialog simply does not
     * appear.
     */
    public void show(FragmentActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), "PreviewImageFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two independent steps run in order. First, a positive placeholder resource is shown, or else
     * the spinner starts. Second, the real image is loaded in one of three ways: by direct
     * download when the width is unknown, through the detail page when there is one, or by
     * loadFullImage.
     */
    private void loadImage(String url, String fileName) {
        if (imageData.getTempImageRes() > 0) {
            // Glide writes the bundled resource to a file so its real pixel bounds can be read
            // before display.
            Glide.with(getContext())
                    .downloadOnly()
                    .load(imageData.getTempImageRes())
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                            setImageFromFile(file, transition);
                        }

                        public void setImageFromFile(File file, Transition<? super File> transition) {
                            // Callbacks can arrive after the view is gone. unbind nulls
                            // loadingView and tv_resolution, so those checks stop work on a
                            // torn-down dialog.
                            if (imageView == null) return;

                            if (loadingView == null) return;
                            loadingView.setVisibility(View.GONE);


                            String path = file.getPath();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds reads only the width, height and MIME type,
                            // without allocating the bitmap.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);

                            tv_resolution.setText(options.outWidth + " x " + options.outHeight);

                            ConstraintLayout.LayoutParams imageLp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                            imageLp.width = ScreenUtils.getContentWidth();
                            // Keeps the aspect ratio at full content width. For example, 800x600
                            // at 1080 wide gives 0.75*1080 = 810.
                            imageLp.height = (int) ((options.outHeight / (float) options.outWidth) * imageLp.width);

                            imageView.setLayoutParams(imageLp);

                            ImageLoader.load(ImageLoadRequest.builder()
                                    .imageView(imageView)
                                    .priority(Priority.HIGH)
                                    .model(file.getAbsolutePath())
                                    .build());
                        }
                    });
        } else {
            loadingView.start();
        }


        // A zero width means the size is unknown. The full URL is downloaded to a file, and its
        // bounds fix both the label and the view height. The target is kept in imageTarget so
        // onDestroy can call its onDestroy.
        if (imageData.getW() == 0) {
            imageTarget = Glide.with(getContext())
                    .downloadOnly()
                    .load(imageData.getUrl())
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                            setImageFromFile(file, transition);
                        }

                        public void setImageFromFile(File file, Transition<? super File> transition) {
                            if (imageView == null) return;

                            if (loadingView == null) return;
                            loadingView.setVisibility(View.GONE);


                            String path = file.getPath();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);

                            tv_resolution.setText(options.outWidth + " x " + options.outHeight);

                            ConstraintLayout.LayoutParams imageLp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                            imageLp.width = ScreenUtils.getContentWidth();
                            imageLp.height = (int) ((options.outHeight / (float) options.outWidth) * imageLp.width);

                            imageView.setLayoutParams(imageLp);

                            ImageLoader.load(ImageLoadRequest.builder()
                                    .imageView(imageView)
                                    .priority(Priority.HIGH)
                                    .animate(true)
                                    .crossFade(true)
                                    .model(file.getAbsolutePath())
                                    .build());
                        }
                    });
        } else {
            // The small URL is displayed at once as a preview. parseSize then replaces imageData's
            // URL with the detail page's download link before loadFullImage runs.
            if (StringUtils.isNotEmpty(imageData.getDetailUrl())) {
                ImageLoader.load(ImageLoadRequest.builder()
                        .imageView(this.imageView)
                        .priority(Priority.HIGH)
                        .url(imageData.getSmallUrl())
                        .build());

                DocumentLoader.load(imageData.getDetailUrl())
                        .map(this::parseSize)
                        .compose(bindUntilDestroy())
                        .subscribe(new BaseObserver() {
                            @Override
                            public void onNext(Object t) {
                                appendSize((String) t);
                            }

                            // Appends the parsed size to the label, then loads the full image,
                            // which by now uses the URL set by parseSize.
                            void appendSize(String size) {
                                if (tv_resolution == null) return;

                                tv_resolution.append("   " + size);

                                loadFullImage();
                            }

                            // A failed page load still tries the full image with whatever URL
                            // imageData already had. The call is posted to the view's queue, not
                            // run inside the error callback.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (imageView == null) return;

                                imageView.post(this::refreshImage);
                            }

                            private void refreshImage() {
                                loadFullImage();
                            }
                        });
            } else {
                loadFullImage();
            }
        }
    }

    /**
     * Side effect: overwrites imageData's URL with the href of the a.download_icon link. It
     * returns the HTML of the element that follows the first span.light under div.post_content
     * whose text contains "Size", or "" when no such span exists.
     */
    private String parseSize(Document document) throws Throwable {
        imageData.setUrl(document.select("a.download_icon").attr("href"));

        Elements elements = document.select("div.post_content").select("span.light");
        for (Element element : elements) {
            if (!element.text().contains("Size")) {
                continue;
            }

            return element.nextElementSibling().html();
        }

        return "";
    }

    /**
     * Does nothing without a URL. Otherwise it loads imageData's URL into imageView with a
     * listener that hides the spinner on success, and on failure can rewrite the URL's extension
     * and try again.
     */
    private void loadFullImage() {
        if (imageData == null || StringUtils.isEmpty(imageData.getUrl()))
            return;

        ImageLoader.load(ImageLoadRequest.builder()
                .imageView(imageView)
                .priority(Priority.HIGH)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Every path returns false, so Glide still runs its own success or failure
                        // handling on the target.
                        if (loadingView == null) return false;

                        // Retry with the next known image extension before giving up
                        if (imageData.getTempImageRes() == -1) {
                            String url = imageData.getUrl();
                            String[] str = url.split("\\?");
                            String[] splits = str[0].split("/");
                            String fileName = splits[splits.length - 1];
                            int dot = fileName.lastIndexOf('.');
                            String suffix = fileName.substring(dot + 1);
                            // A filename with no dot skips the retry and goes straight to the
                            // error toast.
                            if (dot >= 0 && imageSuffixes.size() > 0) {
                                String fileSuffix = imageSuffixes.get(0);
                                if (suffix.equals(fileSuffix)) {
                                    imageSuffixes.remove(0);
                                }
                                if (imageSuffixes.size() > 0) {
                                    // Cuts the old suffix off the path, so the dot stays and only
                                    // the extension text changes.
                                    String head = str[0].substring(0, str[0].length() - suffix.length());
                                    imageData.setUrl(head + imageSuffixes.get(0) + url.substring(str[0].length()));
                                    imageSuffixes.remove(0);
                                    // The retry is posted, not called inside Glide's failure
                                    // callback.
                                    loadingView.post(this::retryLoad);
                                    return false;
                                }
                            }
                        }

                        // Reached when no retry applies or the suffix list is used up. The spinner
                        // is hidden and an error toast is shown.
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.showError("原图加载失败, 请稍后重试!");

                        return false;
                    }

                    private void retryLoad() {
                        loadFullImage();
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (loadingView == null) return false;

                        loadingView.setVisibility(View.GONE);

                        return false;
                    }
                })
                .url(StringUtils.isEmpty(imageData.getUrl()) ? null : imageData.getSmallUrl())
                .url(imageData.getUrl())
                .build());
    }

    /**
     * Extensions to try in order. Retries remove entries from this instance's list and never
     * refill it, so each dialog gets at most this many fallbacks.
     */
    List<String> imageSuffixes = new ArrayList<String>() {{
        add("jpg");
        add("png");
        add("jpeg");
    }};

    /**
     * Copies in 1KB chunks, then asks the media scanner to index the new file and shows a success
     * toast. Any failure is only printed. The finally block closes both streams and deletes the
     * source file whether the copy worked or not.
     */
    public void copyFile(File oldPath, File newPath) {
        try {
            int byteRead = 0;
            InputStream in = null;
            OutputStream out = null;

            try {
                in = new FileInputStream(oldPath); // 读入原文件
                out = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];

                while ((byteRead = in.read(buffer)) > 0) {
                    out.write(buffer, 0, byteRead);
                }

                scanFile(getActivity(), newPath.getPath());
                ToastUtils.showSuccess("已保存: " + newPath.getPath());

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null)
                    in.close();

                if (out != null)
                    out.close();

                oldPath.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from the event bus and stops the direct-download target kept by loadImage, if
     * one was started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (imageTarget != null) {
            imageTarget.onDestroy();
        }
    }

    @OnClick({R.id.cl_parent})
    void onClick(View view) {
        if (view.getId() == R.id.cl_parent)
            dismiss();
    }

    /**
     * Download button: Glide fetches the full URL as a file, and saveImage copies it into the save
     * directory. Starting shows an info toast and failure shows an error toast.
     */
    @OnClick(R.id.iv_download)
    void onClick() {
        Glide.with(this)
                .asFile()
                .load(imageData.getUrl())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                        saveImage(file, transition);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        ToastUtils.showInfoSafely("加载中, 请稍后");
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        ToastUtils.showError("保存失败, 请重试");
                    }

                    // The file name is the save directory plus the image id, or the current millis
                    // when the id is null. The extension comes from the decoded MIME type, and
                    // unknown types get ".jpg". If no MIME type can be read, no extension is
                    // added.
                    public void saveImage(File obj, Transition<? super File> transition) {
                        String path = obj.getPath();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);

                        String postFixType = options.outMimeType;
                        StringBuilder nameBuilder = new StringBuilder().append(ApiConfig.imageSaveDir);
                        nameBuilder.append(imageData.getId() == null ? System.currentTimeMillis() : imageData.getId());

                        if (StringUtils.isNotEmpty(postFixType)) {
                            switch (postFixType) {
                                case "image/gif":
                                    nameBuilder.append(".gif");
                                    break;
                                case "image/jpeg":
                                    nameBuilder.append(".jpg");
                                    break;
                                case "image/png":
                                    nameBuilder.append(".png");
                                    break;

                                default:
                                    nameBuilder.append(".jpg");
                            }
                        }

                        tempFile = new File(nameBuilder.toString());
                        // Any earlier file with the same name is deleted first, so the copy
                        // replaces it.
                        if (tempFile.exists()) tempFile.delete();

                        copyFile(obj, tempFile);
                    }
                });
    }

    public static Uri getUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProviderUtils.getUri(GsonUtils.getContext(), "image/*", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Sends the scan broadcast twice, once with getUri's URI and once with a plain file URI. Any
     * exception, including a null activity, is printed and ignored.
     */
    public static void scanFile(Activity activity /* 目标Activity */, String filePath /* 图片或者文件的路径 */) {
        try {
            //显式发一个广播
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getUri(new File(filePath))));

            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the save directory once per instance. The mkdirs result is not checked.
     */
    private void ensureCacheDir() {
        if (cacheDir != null) return;
        cacheDir = new File(ApiConfig.imageSaveDir);
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * Event bus handler for the "GET_IMAGE_SIZE" tag, delivered on the main thread. It appends the
     * size to the label unless the label has been cleared by unbind.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "GET_IMAGE_SIZE")
    public void getImageSize(String imageSize) {
        if (tv_resolution == null) return;

        tv_resolution.append("   " + imageSize);
    }
}
