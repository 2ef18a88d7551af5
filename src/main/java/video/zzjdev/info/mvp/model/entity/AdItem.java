/*
 * Wraps one native ad object as a list item for the multi-item adapter library, reporting view
 * type 1 so the adapter can tell it apart from type 0 items such as PlaceholderEntity.
 */
package video.zzjdev.info.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qq.e.ads.nativ.NativeUnifiedADData;

public class AdItem implements MultiItemEntity {

    private NativeUnifiedADData nativeUnifiedADData;

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
