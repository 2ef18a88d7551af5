/*
 * Declares an empty interface with no request methods of its own.
 */
package video.zzjdev.info.http.api.remote;

public interface BaseApi {

}
