/*
 * Pager adapter that makes a new fragment for each TabImpl, using the tab's class and arguments,
 * and records each instantiated fragment by position so callers can reach it through getFragment.
 * The page count is the tab count, and optional titles repeat cyclically when there are fewer
 * titles than tabs.
 */
package cn.belbefen.android.base.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	private List<TabImpl> mTabs;
	private ArrayList<Fragment> fragments;
	private String[] mTitle = null;

	public ViewPagerAdapter(FragmentManager fm, List<TabImpl> tabs) {
		super(fm);
		mTabs = tabs;
		fragments = new ArrayList<Fragment>();
	}

	public ViewPagerAdapter(FragmentManager fm, List<TabImpl> tabs, String[] title) {
		super(fm);
		mTitle = title;
		mTabs = tabs;
		fragments = new ArrayList<Fragment>();
	}

	@Override
	public Fragment getItem(int position) {
		TabImpl tabImpl = mTabs.get(position);
		Fragment fg = null;
		try {
			// Reflection needs an accessible no-argument constructor; any failure is printed and
			// null is returned as the item.
			fg = (Fragment) tabImpl.getClazz().newInstance();
			fg.setArguments(tabImpl.getArgs());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fg;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		// Kept by position, which getFragment reads.
		while (fragments.size() <= position) {
			fragments.add(null);
		}
		fragments.set(position, (Fragment) obj);
		return obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (mTitle != null && mTitle.length != 0) {
			// The modulo wraps the index, so with 3 titles position 4 gets mTitle[1].
			return mTitle[position % mTitle.length];
		}
		return super.getPageTitle(position);
	}

	public Fragment getFragment(int position) {
		// Null for a position that has not been instantiated yet, or one beyond the recorded list.
		if (fragments == null || position >= fragments.size()) {
			return null;
		}
		return fragments.get(position);
	}
}
