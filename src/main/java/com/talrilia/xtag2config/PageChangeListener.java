package com.talrilia.xtag2config;

import android.support.v4.view.ViewPager;

/**
 * Reacts to page changes: page 2 starts the tester poll, and every other page stops it.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener
{

	private final MainActivity owner;

	PageChangeListener(MainActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPageSelected(int position)
	{
		if (position == 2) {
			owner.getTesterFragment().start();
		}
		else {
            owner.getTesterFragment().stop();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
