/*
 * Shows the logged-in user's device and lets it be deleted. Each resume reads the user id from the
 * first login entry and requests the device list with request code 17; its success builds an id,
 * brand and model table from the first device in ControlHttp.mListDevice. The delete button sends
 * request code 18 for that device, and its success clears the shared device list and hides the
 * table. Responses are ignored while working is false.
 */
package com.example.magnum.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.magnum.R;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.entity.EntityDevice;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.utils.DLog;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.utils.UtilsToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备设置
 */
public class TVFragmentSubSettingsDevices extends SimpleFragment implements
		View.OnClickListener, CallbackRequest {
	SimpleAdapter mAdapter;
	private ListView mListUser;
	private Button deleteBtn;
	/**
	 * The device shown in the table and the one the delete button removes; null means there is
	 * nothing to delete.
	 */
	EntityDevice mDevice;
	/**
	 * Kept from the last resume that found a login; it is not cleared when the login list becomes
	 * empty.
	 */
	private String userID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_devices,
				container, false);
		mListUser = (ListView) view.findViewById(R.id.settings_user_list);
		// The table is not focusable, so it never takes DPAD focus.
		mListUser.setFocusable(false);
		deleteBtn = (Button) view.findViewById(R.id.delete_mobdev);
		deleteBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		DLog.d("redline", "TVFragmentSubSettingsDevices onResume");
		// The request is sent before super.onResume runs.
		requestData();
		super.onResume();
	}

	private void requestData() {
		if (ControlHttp.mListLogin != null && ControlHttp.mListLogin.size() > 0) {
			userID = ControlHttp.mListLogin.get(0).getUserId();
		}
		DLog.d("redline", "TVFragmentSubSettingsDevices userID = " + userID);
		// With no user id no request is made, and the table keeps whatever it showed before.
		if (userID != null) {
			String rurl = UtilsPath.getDeviceUrl(getActivity(), null, userID);
			ControlHttp.getInstance(getActivity()).getRequest(rurl, 17,
					null, this);
		}
	}

	@Override
	public void onClick(View v) {
		// Does nothing until a device row has been built and a user id is known.
		if (mDevice == null || userID == null) {
			return;
		}
		String url = UtilsPath.getDeviceDelUrl(getActivity(), mDevice.getId(),
				userID);
		ControlHttp.getInstance(getActivity()).getRequest(url, 18, null,
				this);
	}

	private List<? extends Map<String, ?>> getDeviceData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// Cleared first, so a result with no device leaves nothing for the delete button.
		mDevice = null;

		// Rows exist only with a login and at least one device; otherwise an empty list is
		// returned and the table shows no rows.
		if (ControlHttp.mListLogin != null && ControlHttp.mListLogin.size() > 0) {
			if (ControlHttp.mListDevice.size() > 0) {
				mDevice = ControlHttp.mListDevice.get(0);

				if (mDevice != null) {
					DLog.d("daish",
							" minfos.getPackage() = " + mDevice.getBrand());
					// Each row holds its label under propertyName and its value under property,
					// the two keys the SimpleAdapter binds to its two text views.
					Map<String, Object> idRow = new HashMap<String, Object>();
					idRow.put("propertyName", getString(R.string.dID));
					idRow.put("property", mDevice.getId());
					data.add(idRow);
					Map<String, Object> brandRow = new HashMap<String, Object>();
					brandRow.put("propertyName", getString(R.string.dBrand));
					brandRow.put("property", mDevice.getBrand());
					data.add(brandRow);
					Map<String, Object> modelRow = new HashMap<String, Object>();
					modelRow.put("propertyName", getString(R.string.dModel));
					modelRow.put("property", mDevice.getModel());
					data.add(modelRow);
				}
			}
		}

		return data;
	}

	@Override
	public String requestSuccess(int requestCode, String message) {
		// Responses that arrive while working is false are dropped with no UI change.
		if (!working) {
			return null;
		}
		if (requestCode == 17) {
			UtilsToast.makeToast(getActivity(), "request devıces ınfo ok").show();
			mListUser.setVisibility(View.VISIBLE);

			// A new adapter is built on each successful fetch, so the table reflects
			// ControlHttp.mListDevice at that moment.
			mAdapter = new SimpleAdapter(getActivity(), getDeviceData(),
					R.layout.settings_item, new String[] { "propertyName",
							"property" }, new int[] { R.id.tv_property_name,
							R.id.tv_property });
			mListUser.setAdapter(mAdapter);
		} else if (requestCode == 18) {
			UtilsToast.makeToast(getActivity(), "request del devıces ınfo ok").show();
			// Once the shared list is cleared, getDeviceData returns no rows until the next fetch
			// fills it again.
			ControlHttp.mListDevice.clear();
			mDevice = null;
			mListUser.setVisibility(View.INVISIBLE);

		}
		return null;
	}

	@Override
	public String requestFail(int requestCode, String errorMsg, String message) {
		if (!working) {
			return null;
		}
		// Failures only show a toast; the table and mDevice stay as they were.
		if (requestCode == 17) {
			UtilsToast.makeToast(getActivity(), "request devıces ınfo faıl").show();

		} else if (requestCode == 18) {
			UtilsToast.makeToast(getActivity(), "request del devıces ınfo faıl").show();
		}
		return null;
	}

}
