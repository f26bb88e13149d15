/*
 * Hosts the settings screen: a left MBarListView of six entries and a child-fragment container
 * that shows the page for the selected entry. Selecting or clicking an entry calls switchFragment,
 * which builds each page once, on first use, and swaps it into R.id.ll_settings_fragment through
 * the child FragmentManager. currentPosition holds the page on show, skips repeat swaps and is
 * reset when the view is destroyed, so the page is added again for a new view. setState and
 * setCallback must be called before resume and before the user and general pages are first built,
 * since those pages receive cb only when created.
 */
package com.example.magnum.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.magnum.R;
import com.example.magnum.control.TVState;
import com.example.magnum.imple.IFCallback;
import com.example.magnum.utils.DLog;
import com.example.magnum.widget.MBarListView;

public class TVFragmentSettings extends SimpleFragment implements
		View.OnKeyListener {
	ListView lv;
	MBarListView mListSettings;
	protected IFCallback cb;
	private FragmentManager fm;
	private FragmentTransaction transaction;
	/**
	 * Each page is kept after it is built and reused on later selections.
	 */
	private TVFragmentSubSettingsAbout af;
	private TVFragmentSubSettingsUser uf;
	private TVFragmentSubSettingsGeneral gf;
	private TVFragmentSubSettingsNotify nf;
	private TVFragmentSubSettingsReport rf;
	private TVFragmentSubSettingsDevices df;
	private TVState tvstate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The child manager is taken before super.onCreate and used for every page transaction.
		fm = getChildFragmentManager();
		super.onCreate(savedInstanceState);
	}

	public void setState(TVState state) {
		tvstate = state;
	}

	@Override
	public void onResume() {
		// setState must be called before this fragment resumes, or tvstate is null here.
		tvstate.setState(TVState.STATE_SETTINGS);
		super.onResume();
	}

	/**
	 * -1 means no page is shown; 0 to 5 follow the order of the titles array.
	 */
	int currentPosition = -1;

	@Override
	public void onDestroyView() {
		// Reset so the first switchFragment after a new view is built does not skip the swap.
		currentPosition = -1;
		super.onDestroyView();
	}

	public void loginInfo() {
		DLog.d("redline", "usersettings loginInfo uf = " + uf);
		if (uf != null) {
			// Posts message 0 to the user page's handler; nothing happens if that page was never
			// built.
			uf.mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_main, container, false);
		mListSettings = (MBarListView) view
				.findViewById(R.id.lv_settings_list);
		// This order fixes which page switchFragment shows for each position.
		String[] titles = { getString(R.string.user_settings),
				getString(R.string.general_settings),
				getString(R.string.notifications),
				getString(R.string.report_problem),
				getString(R.string.mdevices),
				getString(R.string.about) };
		lv = mListSettings.getListView();
		lv.setOnKeyListener(this);
		mListSettings.setScrollerBarWidth(5);
		mListSettings.setScrollerBarBackgroundColor(getActivity().getResources()
				.getColor(R.color.focus_bg));
		mListSettings.setScrollerBarColor(getActivity().getResources().getColor(
				R.color.settings_color));
		mListSettings.setScrollheight(46, 0, 0, 0, 0);
		lv.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.settings_list_item, titles));
		// Focus and the first selection go to entry 0, and page 0 is shown at once instead of
		// waiting for a selection event.
		lv.requestFocusFromTouch();
		lv.setSelection(0);
		switchFragment(0);
		lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				switchFragment(position);
				mListSettings.setPostion(position);
				DLog.d("redline", "view = "
						+ getActivity().getWindow().getDecorView()
								.findFocus());

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switchFragment(position);
				mListSettings.setPostion(position);
			}
		});
		lv.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				DLog.d("redline", "onkey a = " + event.getAction() + " key = "
						+ event.getKeyCode());
				// DPAD_DOWN on the last entry (About) is consumed, so focus
				// stays in the list.
				if (currentPosition == 5 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
					return true;
				}
				return false;
			}
		});
		return view;
	}

	public void setCallback(IFCallback cb) {
		this.cb = cb;
	}

	private void switchFragment(int position) {
		Fragment fragment = null;
		// Selecting the entry already on show does nothing, so a click after a selection of the
		// same row does not rebuild the page.
		if (currentPosition != position) {
			switch (position) {
			case 0:
				if (uf == null) {
					uf = new TVFragmentSubSettingsUser();
					// Only the user and general pages get the callback, and only when first built,
					// so cb must be set before that.
					uf.setCallback(cb);
				}
				fragment = uf;
				break;
			case 1:
				if (gf == null) {
					gf = new TVFragmentSubSettingsGeneral();
					gf.setCallback(cb);
				}
				fragment = gf;
				break;
			case 2:
				if (nf == null) {
					nf = new TVFragmentSubSettingsNotify();
				}
				fragment = nf;
				break;
			case 3:
				if (rf == null) {
					rf = new TVFragmentSubSettingsReport();
				}
				fragment = rf;
				break;
			case 4:
				if (df == null) {
					df = new TVFragmentSubSettingsDevices();
				}
				fragment = df;
				break;
			case 5:
				if (af == null) {
					af = new TVFragmentSubSettingsAbout();
				}
				fragment = af;
				break;
			default:
				break;
			}
			// The position is recorded before the commit; the replace puts the chosen page in the
			// container in place of the previous one.
			currentPosition = position;
			transaction = fm.beginTransaction();
			transaction.replace(R.id.ll_settings_fragment, fragment, null)
					.commit();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// On key-down DPAD_RIGHT from lv, lv's focus is cleared; the key is never consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			DLog.d("redline", "onKey v = " + v);
			if (v == lv) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
					lv.clearFocus();
				}
			}
		}
		return false;
	}

}
