/*
 * Home screen grid: clicking a cell reports its position to the callback, and selection highlights
 * the cell through the adapter. onResume sets the state to home before the base resume, so
 * BaseFragmentFour skips LoadData for this fragment.
 */
package com.example.magnum.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.example.magnum.R;
import com.example.magnum.adapter.TVHomeGridViewAdapter;
import com.example.magnum.control.TVState;
import com.example.magnum.imple.IFCallback;
import com.example.magnum.utils.DLog;
import com.nornerel.widget.GridViewTV;

public class TVFragmentHomeLayout extends BaseFragmentFour implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	private TVHomeGridViewAdapter mHomeGridAdapter;
	private GridViewTV mHomeGridView;
	private IFCallback mCallBack;
	private View curview = null;


	@Override
	public int getCreateViewId() {
		return R.layout.tv_fragment_home;
	}

	public void initView(View root) {
		mHomeGridView = (GridViewTV) root.findViewById(R.id.home_gridview);
		mHomeGridAdapter  = new TVHomeGridViewAdapter(getActivity());
		mHomeGridView.setAdapter(mHomeGridAdapter);
		mHomeGridView.setDefualtSelect(0);
		mHomeGridView.setOnItemClickListener(this);
		mHomeGridView.setClickable(true);
		mHomeGridView.setOnItemSelectedListener(this);
	}


	@Override
	public void getData() {


		
	}

	@Override
	public void onResume() {
		DLog.d("redline", "TVFragmentHomeLayout onResume");

		// Must precede super.onResume, which checks the state to decide whether to load data.
		tvstate.setState(TVState.STATE_HOME);
		DLog.d("redline", "TVFragmentHomeLayout onResume ok");
		super.onResume();
	}

	@Override
	public void onPause() {
		DLog.d("redline", "TVFragmentHomeLayout onPause");
		super.onPause();
	}
	
	@Override
	public void setCallback(IFCallback cb) {
		mCallBack = cb;
	}

	@Override
	public void refresh(boolean reload, int dataType, String tag) {

	}





	/**
	 * Positions 0 to 6 are sent unchanged as the message type, for example position 2 sends (0, 2,
	 * 0). Any other position leaves -1 and takes the logging branch, as does a null callback.
	 */
	private void callbackClick(int column) {
		int messageType = -1;
		switch (column) {
		case 0:
			messageType = 0;
			break;
		case 1:
			messageType = 1;
			break;
		case 2:
			messageType = 2;
			break;
		case 3:
			messageType = 3;
			break;
		case 4:
			messageType = 4;
			break;
		case 5:
			messageType = 5;
			break;
		case 6:
			messageType = 6;
			break;
		}

		if (mCallBack != null && messageType !=-1) {
			mCallBack.onFragmentMessage(0, messageType, 0);
		} else {
			DLog.e("-------mCallBack == null");
		}
	}

	
	private void startAnimation(View curview, View oldview) {

		if (curview != null)
			curview.animate().scaleX((float) 1.2).scaleY((float) 1.2)
					.setDuration(250).start();
		if (oldview != null) {
			oldview.animate().scaleX((float) 1.0).scaleY((float) 1.0)
					.setDuration(250).start();
		}

	}

	@Override
	public void onClick(View v) {
		
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		((TVHomeGridViewAdapter) parent.getAdapter())
				.setDataSelectChanged(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DLog.d("home item click position = "+position);
		callbackClick(position);
	}


}
