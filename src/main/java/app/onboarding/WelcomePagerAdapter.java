package app.onboarding;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Pages through the given fragments in list order. d returns the page count and q the fragment at
 * a position.
 */
public final class WelcomePagerAdapter extends k.o.a.n_2 {
    public List<Fragment> fragments;

    @Override
    public int d() {
        return this.fragments.size();
    }

    @Override
    public Fragment q(int position) {
        return this.fragments.get(position);
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        super.b(container, position, object);
    }

    @Override
    public Object i(ViewGroup container, int position) {
        Object item = super.i(container, position);
        return item;
    }

    public WelcomePagerAdapter(k.o.a.g fm, List<Fragment> datas) {
        super(fm);
        // The caller's list is kept, not copied, so changing that list changes the pages.
        this.fragments = datas;
    }
}
