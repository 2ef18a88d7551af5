package video.zzjdev.info.http.api.remote;

/**
 * Declares an empty interface with no request methods.
 */
public interface PlaceholderApi {

}
