/*
 * Has no methods, so a Retrofit proxy of it can issue no requests.
 */
package video.zzjdev.info.http.api.remote;

public interface PlaceholderService {
}
