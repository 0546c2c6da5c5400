/*
 * Supplies the three pages of the main ViewPager from fragments MainActivity already holds,
 * together with their titles upper-cased in the default locale.
 */
package com.talrilia.xtag2config;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

/**
 * Fixed three-page pager. Position 0 is the device list, 1 the edit form, 2 the tester.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	final MainActivity owner;

	public MainPagerAdapter(MainActivity owner, FragmentManager fm)
	{
		super(fm);
		this.owner = owner;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Positions outside 0 to 2 fall through and return null; getCount keeps the pager inside
		// that range.
		switch(position)
		{
			case 0:
				// Returns the activity's own instances, so the pager and MainActivity share the
				// same fragment objects.
				fragment = owner.getDevicesFragment();
				break;
			case 1:
				fragment = owner.getEditFragment();
				break;
			case 2:
				fragment = owner.getTesterFragment();
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Show 3 total pages.
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Passing the locale makes upper-casing follow the user's language rules; under Turkish,
		// for example, i becomes dotted İ.
		Locale l = Locale.getDefault();
		String res = null;
		switch (position) {
			case 0:
				res = owner.getString(ResourceIds.title_devices).toUpperCase(l);
				break;
			case 1:
				res = owner.getString(ResourceIds.title_edit).toUpperCase(l);
				break;
			case 2:
				res = owner.getString(ResourceIds.title_tester).toUpperCase(l);
				break;
		}
		return res;
	}

}
