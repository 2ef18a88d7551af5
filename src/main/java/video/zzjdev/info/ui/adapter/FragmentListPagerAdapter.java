/*
 * Backs a ViewPager with a fragment list supplied by the caller, so a page's position indexes the
 * list directly. Pages that scroll away are only hidden, and are shown again when they come back,
 * so each fragment keeps its views in the FragmentManager instead of being detached.
 */
package video.zzjdev.info.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private FragmentManager fm;
    private List<T> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Shown again here because destroyItem hid it when the page left.
        fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
        T fragment = fragments.get(position);
        // super is not called, so the fragment stays attached and only its visibility changes.
        fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }
}
