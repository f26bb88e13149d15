/*
 * Observable holder of the current screen state, starting at STATE_HOME. setState notifies
 * observers with a null argument, so they must read getState; it does so on the calling thread
 * while holding this object's lock, and even when the state is unchanged. No value is checked
 * against the constants.
 */
package com.example.magnum.control;

import java.util.Observable;

public class TVState extends Observable {

	public static final int STATE_HOME = 0;
	public static final int STATE_LIVE = 1;
	public static final int STATE_LIVE_FULL = 2;
	public static final int STATE_VOD = 3;
	public static final int STATE_VOD_DETAIL = 4;
	public static final int STATE_VOD_FULL = 5;
	public static final int STATE_TVSERIES = 6;
	public static final int STATE_TVSERIES_DETAIL = 7;
	public static final int STATE_TVSERIES_FULL = 8;
	public static final int STATE_MUSIC = 9;
	public static final int STATE_RADIO = 10;
	public static final int STATE_SETTINGS = 11;
	public static final int STATE_EPG = 12; 
	public static final int STATE_EPG_FULL = 13;
	
	private int workState = STATE_HOME;

	public synchronized void setState(int state) {
		workState = state;
		setChanged();
		notifyObservers();
	}

	public synchronized int getState() {
		return workState;
	}
	
}
