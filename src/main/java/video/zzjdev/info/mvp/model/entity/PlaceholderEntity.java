/*
 * A list item with view type 0 and no data, for the multi-item adapter.
 */
package video.zzjdev.info.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PlaceholderEntity implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 0;
    }
}
