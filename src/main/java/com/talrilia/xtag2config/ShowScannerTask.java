/*
 * Adds a new BarcodeFragment over the scanner_overlay container and keeps it in the activity's
 * barcodeFragment field, then calls its a method with the activity. commit only schedules the
 * transaction, so the fragment may not be attached yet when a runs.
 */
package com.talrilia.xtag2config;

import com.abhi.barcode.frag.libv2.BarcodeFragment;

class ShowScannerTask implements Runnable
{

	private final MainActivity owner;

	ShowScannerTask(MainActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.barcodeFragment = new BarcodeFragment();

		owner.getSupportFragmentManager().beginTransaction()
				.add(ViewIds.scanner_overlay, owner.barcodeFragment).commit();

		owner.barcodeFragment.a(owner);
	}
}
