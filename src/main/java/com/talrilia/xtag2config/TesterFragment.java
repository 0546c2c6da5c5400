/*
 * Shows live readings from a device in four digital-font text views. The views are filled from a
 * background PollRunnable thread that start launches and stop ends. stop sets the shared stopped
 * flag, which the loop checks on each pass, then waits for the thread to finish. onDestroy calls
 * stop, so the thread ends with the fragment.
 */
package com.talrilia.xtag2config;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TesterFragment extends Fragment {
	/**
	 * Written by UpdateViewRunnable on the UI thread with team, player, damage and rate.
	 */
	TextView teamText = null;
	TextView playerText = null;
	TextView damageText = null;
	TextView rateText = null;
	private Thread thread = null;
	/**
	 * The poll loop runs while this is false.
	 */
	boolean stopped = false;
	
	public TesterFragment() {
		
	}
	
	private void startThread() {
		this.thread = new Thread(new PollRunnable(this));
		this.thread.start();
	}
		
	public void start() {
		this.stopped = false;
		this.startThread();
	}
	
	/**
	 * join blocks the caller until the loop finishes its current pass and sees the flag.
	 */
	public void stop() {
		this.stopped = true;
		if (this.thread != null) {
			try {
				this.thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tester, container, false);
		
		teamText = (TextView)view.findViewById(R.id.txtTeam) ;
		playerText = (TextView)view.findViewById(R.id.txtPlayer) ;
		damageText = (TextView)view.findViewById(R.id.txtDamage) ;
		rateText = (TextView)view.findViewById(R.id.txtRate) ;
		
		Typeface tf = Typeface.createFromAsset(getApp().getAssets(), "fonts/DS-DIGI.TTF");
		
		teamText.setTypeface(tf);
		playerText.setTypeface(tf);
		damageText.setTypeface(tf);
		rateText.setTypeface(tf);
		
		return view;
	}
	
	@Override
	public void onResume() {

		super.onResume();
	
	}
	
	@Override
	public void onPause() {

		super.onPause();
		
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// The poll thread reads through this fragment's activity, so it ends with it.
		stop();

	}

	/**
	 * Only valid while the fragment is attached to an activity.
	 */
	protected XTagApplication getApp() {
		return (XTagApplication)this.getActivity().getApplicationContext();
	}
	
}
