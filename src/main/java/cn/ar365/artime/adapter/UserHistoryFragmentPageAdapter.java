package cn.ar365.artime.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.ar365.artime.R;
import cn.ar365.artime.activities.IdentificationSampleFragment;
import cn.ar365.artime.activities.UserHistoryFragment;

/**
 * Two-page adapter for history and examples. The static selectFlag puts examples first.
 */
public class UserHistoryFragmentPageAdapter extends FragmentPagerAdapter {

    private String[] mTitles = new String[2];
    public static boolean selectFlag;
    // The order this adapter was built with; its pages and titles keep it.
    private final boolean examplesFirst = selectFlag;
    Context mContext;
    public UserHistoryFragmentPageAdapter(FragmentManager fm,Context context) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (examplesFirst) {
             if (position == 0) {
                return new IdentificationSampleFragment();
            } else {
                // Clearing the flag when page 1 is built makes the swap a one-time request. Later
                // adapters use the default order.
                selectFlag = false;
                return new UserHistoryFragment();
            }
        }else {
            if (position == 0) {
                return new UserHistoryFragment();
            } else {
                return new IdentificationSampleFragment();
            }
        }
    }

    @Override
    public int getCount() {
        // The page count is fixed at 2 by the size of the title array.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are chosen from the same order that getItem reads.
        if (examplesFirst) {
            mTitles[0] = mContext.getString(R.string.example);
            mTitles[1] = mContext.getString(R.string.view_history);
        } else {
            mTitles[0] = mContext.getString(R.string.view_history);
            mTitles[1] = mContext.getString(R.string.example);
        }
        return mTitles[position];
    }
}
