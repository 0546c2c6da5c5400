package com.talrilia.xtag2config;

import java.io.IOException;

/**
 * Loop body of TesterFragment's poller: sends a command, decodes the reply and posts it to the UI
 * thread.
 */
class PollRunnable implements Runnable {

	final TesterFragment tester;
	
	PollRunnable(TesterFragment tester) {
		this.tester = tester;
	}
	
	@Override
	public void run() {
		
		while (!tester.stopped ) {
			
			long data = 0L;
			
			try {
				data = this.tester.getApp().getDeviceScanner().sendCommand(255,1,0L,0L);
			} catch (IOException e) {
				// Sleep before retrying
				try {
					// On I/O failure it waits 250 ms and retries without updating the views.
					Thread.sleep(250);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				continue;
			}
								
			
																
			// Reply bytes: bits 16-23 colour, 8-15 player, 0-7 damage, 24-31 rate times ten; e.g.
			// 0x05010203 gives colour 1, player 2, damage 3, rate 50. While the app is in the
			// background there is no activity to show them.
			if (this.tester.getApp().getCurrentActivity() != null) {
				this.tester.getApp().getCurrentActivity().runOnUiThread(new UpdateViewRunnable( 	this,		
																			(int)((data >> 16) & 0xFFL),      
																			(int)((data >> 8) &  0xFFL),
																			(int)(data & 0xFFL),
																			(int)(((data >> 24) &  0xFFL) * 10)));
			}
	
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}
	
}
