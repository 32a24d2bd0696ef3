package app.onboarding;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Pages through the given fragments in list order. getCount returns the page count and getItem the
 * fragment at a position.
 */
public final class WelcomePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public List<Fragment> fragments;

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        return item;
    }

    public WelcomePagerAdapter(androidx.fragment.app.FragmentManager fm, List<Fragment> datas) {
        super(fm);
        // The caller's list is kept, not copied, so changing that list changes the pages.
        this.fragments = datas;
    }
}
