// Stand-in for GSYVideoPlayer's exo2 ExoSourceManager (the library is not served): builds the media3
// MediaSource for a url with its request headers, asking the app's intercept listener first.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;

import java.util.HashMap;
import java.util.Map;

public class ExoSourceManager {

    private static ExoMediaSourceInterceptListener sExoMediaSourceInterceptListener;

    public static void setExoMediaSourceInterceptListener(ExoMediaSourceInterceptListener listener) {
        sExoMediaSourceInterceptListener = listener;
    }

    public static MediaSource getMediaSource(Context context, String url, Map<String, String> mapHeadData) {
        Map<String, String> headers = mapHeadData == null ? new HashMap<>() : mapHeadData;
        ExoMediaSourceInterceptListener listener = sExoMediaSourceInterceptListener;
        DataSource.Factory httpFactory = null;
        if (listener != null) {
            // The intercept listener always gets preview, cache and looping set to false and a
            // null cache folder here, whereas the library's ExoSourceManager passes on the values
            // its caller set.
            MediaSource mediaSource = listener.getMediaSource(url, false, false, false, null);
            if (mediaSource != null) {
                return mediaSource;
            }
            httpFactory = listener.getHttpDataSourceFactory(url, null,
                    DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                    DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, headers, true);
        }
        if (httpFactory == null) {
            httpFactory = new DefaultHttpDataSource.Factory()
                    .setAllowCrossProtocolRedirects(true)
                    .setDefaultRequestProperties(headers);
        }
        return new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context, httpFactory))
                .createMediaSource(MediaItem.fromUri(url));
    }
}
