// Stand-in for GSYVideoPlayer's exo2 ExoMediaSourceInterceptListener (the library is not served):
// lets the app supply the media source or the HTTP data source that ExoSourceManager uses.
package tv.danmaku.ijk.media.exo2;

import androidx.media3.datasource.DataSink;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.source.MediaSource;

import java.io.File;
import java.util.Map;

public interface ExoMediaSourceInterceptListener {

    /** A source to play instead of the one built from the url, or null. */
    MediaSource getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping, File cacheDir);

    /** The factory for HTTP reads, or null for the default one. */
    DataSource.Factory getHttpDataSourceFactory(String dataSource, TransferListener transferListener,
                                                int connectTimeoutMillis, int readTimeoutMillis,
                                                Map<String, String> mapHeadData, boolean allowCrossProtocolRedirects);

    /** The sink that writes the play cache, or null. This stand-in plays without a cache and never asks. */
    DataSink.Factory cacheWriteDataSinkFactory(String cachePath, String url);
}
