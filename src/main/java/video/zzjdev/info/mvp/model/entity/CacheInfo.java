package video.zzjdev.info.mvp.model.entity;

/**
 * Reply of cachePlay. No field of it is read.
 */
public class CacheInfo {

}
