/*
 * Lets the logged-in user send a report with one button. Each resume caches the user id of the
 * first stored login. A click sends a report request for that id, and on success shows a toast
 * chosen by the submitok flag that the shared ControlHttp instance holds.
 */
package com.example.magnum.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.magnum.R;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.entity.EntityLogin;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.utils.UtilsToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TVFragmentSubSettingsReport extends SimpleFragment implements
		View.OnClickListener {

	private Button reportBtn;
	private String userID;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_report,
				container, false);
		reportBtn = (Button) view.findViewById(R.id.btn_report);
		// The fragment itself handles the click, in onClick below.
		reportBtn.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		// Reading the login on every resume picks up a login made while this fragment was paused.
		getData();
		super.onResume();
	}

	private List<? extends Map<String, ?>> getData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		if (ControlHttp.mListLogin != null && ControlHttp.mListLogin.size() > 0) {
			EntityLogin login = ControlHttp.mListLogin.get(0);
			// If the login list is empty, userID keeps its earlier value, which is null until a
			// login has been seen.
			if (login != null) {
				userID = login.getUserId();		
			}
		}
		return data;
	}

	@Override
	public void onClick(View v) {

		// Without a user id the click does nothing, not even a toast.
		if (userID != null) {
			String rurl = UtilsPath.getReportUrl(getActivity(), null, userID);
			ControlHttp.getInstance(getActivity()).getRequest(rurl,
					15, null, new CallbackRequest() {
						@Override
						public String requestSuccess(int requestId, String tag) {

							// A request that succeeds can still show the fail toast when submitok
							// is false; requestFail shows nothing at all.
							if (ControlHttp.getInstance(getActivity()).submitok) {
							UtilsToast.makeToast(getActivity(),
								R.string.submit_success).show();
							} else {
								UtilsToast.makeToast(getActivity(),
										R.string.submit_fail).show();
							}

							return null;
						}

						@Override
						public String requestFail(int requestId, String failMsg,
								String tag) {

							return null;
						}
					});
		}

	}

}
