/*
 * Feeds a ViewPager2 from a caller-supplied fragment list: createFragment hands back the list
 * entry at that position instead of building a new one, and the page count follows the list's
 * size.
 */
package video.zzjdev.info.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class FragmentListStateAdapter<T extends Fragment> extends FragmentStateAdapter {

    private List<T> fragments;

    public FragmentListStateAdapter(@NonNull FragmentActivity fragmentActivity, List<T> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
