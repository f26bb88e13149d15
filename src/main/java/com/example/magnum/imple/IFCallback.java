package com.example.magnum.imple;

/**
 * Fragment callback invocation, by the internal interface
 */
public interface IFCallback {
	
	/**
	 * type and section pick the action. For example, (3, 1) carries VodPlayData to start playback.
	 */
	void onFragmentMessage(int type,int section,Object data);
}
