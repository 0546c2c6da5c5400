/*
 * Carries one decoded reading to the UI thread and writes it into the tester's four text views.
 */
package com.talrilia.xtag2config;

class UpdateViewRunnable implements Runnable {

	final PollRunnable poller;
	private final int colorCode;
	private final int player;
	private final int damage;
	private final int rate;
	
	UpdateViewRunnable(PollRunnable poller, int colorCode, int player, int damage, int rate) {
		this.poller = poller;
		this.colorCode = colorCode;
		this.player = player;
		this.damage = damage;
		this.rate = rate;
	}
	
	@Override
	public void run() {

		String teamName="";
		
		// Codes 1 to 7 name a team colour; any other code shows an empty team field.
		switch (colorCode) {
			case 0x01:
				teamName = "Red";
				break;
			case 0x02:
				teamName = "Blue";
				break;
			case 0x03:
				teamName = "Yellow";
				break;
			case 0x04:
				teamName = "Green";
				break;
			case 0x05:
				teamName = "Black";
				break;
			case 0x06:
				teamName = "White";
				break;
			case 0x07:
				teamName = "Purple";
				break;	
			default:
				break;

		}

		// These writes need the tester's views to exist, since they are only assigned in
		// onCreateView.
		poller.tester.playerText.setText("" + player);
		poller.tester.teamText.setText(teamName);
		poller.tester.damageText.setText("" + damage);
		poller.tester.rateText.setText("" + rate);

	}

}
