/*
 * Serves a fixed list of fragments to a ViewPager by index. Pages paged away are kept alive,
 * because destroyItem is left empty.
 */
package app.home;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Left empty without calling super, so fragments moving off screen are not detached and keep
     * their views and state.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
