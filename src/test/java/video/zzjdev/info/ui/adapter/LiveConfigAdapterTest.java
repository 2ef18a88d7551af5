/*
 * Binds a single LiveConfig row through bindConfig while no config is selected, and checks that
 * the row shows the title in the plain content colour.
 */
package video.zzjdev.info.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.zzjdev.info.R;
import video.zzjdev.info.mvp.model.entity.LiveConfig;
import video.zzjdev.info.util.ColorUtil;

@RunWith(RobolectricTestRunner.class)
public class LiveConfigAdapterTest {

    @Test
    public void aConfigRowBindsBeforeAnyConfigIsSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The item_anime layout is inflated with no parent, and it supplies the tv_name view the
        // binding fills.
        BaseViewHolder row = new BaseViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_anime, null));
        LiveConfig config = new LiveConfig();
        config.setTitle("央视");

        new LiveConfigAdapter() { }.bindConfig(row, config);

        TextView name = row.getView(R.id.tv_name);
        assertEquals("央视", name.getText().toString());
        // The colours are compared as resolved colour ints.
        assertEquals(ColorUtil.getColor(R.color.text_content), name.getCurrentTextColor());
    }
}
