/*
 * Tracks visibility in working: true from onResume until onPause.
 */
package com.example.magnum.fragment;

import android.support.v4.app.Fragment;

public class SimpleFragment extends Fragment {
	protected boolean working = false;

	@Override
    public void onResume() {
		working = true;
	    super.onResume();
    }

	@Override
    public void onPause() {
		working = false;
	    super.onPause();
    }
}
