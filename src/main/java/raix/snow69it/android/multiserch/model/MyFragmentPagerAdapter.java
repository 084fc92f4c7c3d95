/*
 * Serves a growing list of ready-made fragments to a ViewPager by position: getCount is the list
 * size, and getItem returns the fragment added at that index. add appends a fragment and calls
 * notifyDataSetChanged so the pager sees the new count.
 */
package raix.snow69it.android.multiserch.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.ArrayList;

import sri.android.utility.D;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private static final String TAG = MyFragmentPagerAdapter.class.getSimpleName();

	private ArrayList<Fragment> farray = new ArrayList<Fragment>();

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return farray.size();
	}

	@Override
	public Fragment getItem(int position) {
		Log.v(TAG + D.getMethodName(), "" + position);
		return farray.get(position);
	}

	public void add(Fragment fragment) {
		this.farray.add(fragment);
		this.notifyDataSetChanged();
	}
}
