/*
 * Shows account details, device identifiers and two QR codes, plus a field for entering a user
 * code. onCreateView builds a two-column SimpleAdapter from getData. onResume refills the code
 * field and redraws the QR images. handleMessage, run through the fragment's own Handler, rebuilds
 * both the list and the codes when the inherited working flag is set. The connect button passes
 * the typed code to the IFCallback given through setCallback, along with the fixed arguments 5 and
 * 6. Login details always come from the first entry of ControlHttp.mListLogin.
 */
package com.example.magnum.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.example.magnum.R;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.entity.EntityLogin;
import com.example.magnum.imple.IFCallback;
import com.example.magnum.utils.DLog;
import com.example.magnum.utils.QRGenerator;
import com.example.magnum.utils.UtilsNetWork;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.utils.UtilsToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVFragmentSubSettingsUser extends SimpleFragment implements
		Handler.Callback, View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Replaced wholesale with a new adapter in handleMessage rather than updated in place.
	 */
	SimpleAdapter mAdapter;
	private ListView mListUser;
	ImageView qRimage;
	ImageView qRDownLoadImage;
	/**
	 * Created in onCreateView with this fragment as its callback, so messages sent to it run
	 * handleMessage on the thread that created it.
	 */
	public Handler mHandler;
	private IFCallback mcallback;
	private EditText muserCode;
	private Button connectBtn;
    /**
     * Holds the last code read into the field, refreshed from UtilsPath on resume and from the
     * EditText on click or focus.
     */
    private String mcode;
    RelativeLayout mrl;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_user, container,false);
		mListUser = (ListView) view.findViewById(R.id.settings_user_list);
		// The keys propertyName and property map to the two text views of settings_item, and every
		// row getData builds uses exactly those keys.
		mAdapter = new SimpleAdapter(getActivity(), getData(),
				R.layout.settings_item, new String[] { "propertyName",
						"property" }, new int[] { R.id.tv_property_name,
						R.id.tv_property });
		connectBtn = (Button) view.findViewById(R.id.btn_user_connect);
		connectBtn.setOnClickListener(this);
		muserCode = (EditText)view.findViewById(R.id.tv_user_pwd);
        muserCode.setOnFocusChangeListener(this);
		muserCode.setOnClickListener(this);
		mrl = (RelativeLayout)view.findViewById(R.id.tv_usr_pwd_handle);
		mrl.setOnClickListener(this);
		mListUser.setAdapter(mAdapter);
		// The list itself does not take focus, so focus moves between the code field and the
		// button.
		mListUser.setFocusable(false);
		qRimage = (ImageView) view.findViewById(R.id.setting_user_qrcode);
		qRDownLoadImage = (ImageView) view.findViewById(R.id.setting_download_qrcode);
        
		// Created only after the views exist, because handleMessage uses mListUser and the QR
		// image views.
		mHandler = new Handler(this);
		return view;

	}
    
	@Override
	public void onResume() {
         mcode = UtilsPath.getUserCode();
         // Each resume overwrites any text the user typed but did not send with the stored code.
         muserCode.setText(mcode);
         setQr();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void setCallback(IFCallback cb) {
		mcallback = cb;
	}

	public void setQr() {
		DLog.d("redline","setqr ControlHttp.mListLogin.size() = "+ControlHttp.mListLogin.size());
		String url;	
		// Devices whose model is X2, compared without regard to case, get a different download
		// link.
		if (Build.MODEL.equalsIgnoreCase("X2")){
			url = "http://apps.example/HD/x2app.apk";
		}else{
			url = "http://apps.example/apps/app.apk";
		}
		         
		if (url != null) {
			Bitmap bitmap = QRGenerator.Qrgenerator(url);
			DLog.d("redline","setqr bitmap =  "+bitmap);
			qRDownLoadImage.setImageBitmap(bitmap);
		}
		// The user QR code is drawn only when the first login has a non-empty user code; otherwise
		// qRimage keeps its previous bitmap.
		if (ControlHttp.mListLogin != null
				&& ControlHttp.mListLogin.size() > 0&&ControlHttp.mListLogin.get(0).getUserCode()!=null&&ControlHttp.mListLogin.get(0).getUserCode().length()>0) {
			String qrValue = ControlHttp.mListLogin.get(0).getUserCode();
			// The user code and the MAC are joined with no separator, e.g. code "1234" and MAC
			// "aa:bb" encode as "1234aa:bb".
			Bitmap bitmap = QRGenerator.Qrgenerator(qrValue+UtilsNetWork.getMac(getActivity()));
			DLog.d("redline","setqr bitmap =  "+bitmap);
			qRimage.setImageBitmap(bitmap);
		} 
	}

	/**
	 * With a non-null first login this returns seven rows: package, duration, dates, status, user
	 * id, MAC and serial. With no login, or a null first entry, it returns only the MAC and serial
	 * rows.
	 */
	private List<? extends Map<String, ?>> getData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		if (ControlHttp.mListLogin != null
				&& ControlHttp.mListLogin.size() > 0) {
			EntityLogin login = ControlHttp.mListLogin.get(0);
			if (login != null) {
				DLog.d("daish", " login.getPackage() = " + login.getPackage());
                
				Map<String, Object> packageRow = new HashMap<String, Object>();
				packageRow.put("propertyName", getString(R.string.mpackage));
				packageRow.put("property", login.getPackage());
				data.add(packageRow);
               
				Map<String, Object> durationRow = new HashMap<String, Object>();
				durationRow.put("propertyName", getString(R.string.duration));
				durationRow.put("property",
						login.getMonths() + " " + getString(R.string.months));
				data.add(durationRow);
              
				Map<String, Object> datesRow = new HashMap<String, Object>();
				datesRow.put("propertyName", getString(R.string.start) 
						+ " & " + getString(R.string.expire_date));
				// Start and expire dates are joined with a slash, start date first.
				datesRow.put("property", login.getStartDate() + "/" + login.getExpireDate());
				data.add(datesRow);
            
				Map<String, Object> statusRow = new HashMap<String, Object>();
				statusRow.put("propertyName", getString(R.string.status));
				statusRow.put("property", login.getStatus());
				data.add(statusRow);
            
				Map<String, Object> userIdRow = new HashMap<String, Object>();
				userIdRow.put("propertyName", getString(R.string.user_id));
				userIdRow.put("property", login.getUserId());
				data.add(userIdRow);
             
				Map<String, Object> macRow = new HashMap<String, Object>();
				macRow.put("propertyName", getString(R.string.mac_id));
				macRow.put("property", UtilsNetWork.getMac(getActivity()));
				data.add(macRow);
           
				Map<String, Object> snRow = new HashMap<String, Object>();
				snRow.put("propertyName", getString(R.string.sn));
				snRow.put("property", UtilsPath.getsn(getActivity()));
				data.add(snRow);
			
				// The early return keeps the MAC and serial rows below from being added a second
				// time.
				return data;
			}			
		}
		
		Map<String, Object> macRow = new HashMap<String, Object>();
		macRow.put("propertyName", getString(R.string.mac_id));
		macRow.put("property",UtilsNetWork.getMac(getActivity()));
		data.add(macRow);
     
		Map<String, Object> snRow = new HashMap<String, Object>();
		snRow.put("propertyName", getString(R.string.sn));
		snRow.put("property", UtilsPath.getsn(getActivity()));
		data.add(snRow);
		return data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_usr_pwd_handle:
			// Stops the field mirroring its parent's pressed state, gives it focus and forces the
			// soft keyboard; onFocusChange turns the mirroring back on when focus leaves.
			muserCode.setDuplicateParentStateEnabled(false);
			mcode = muserCode.getText().toString();
			muserCode.requestFocusFromTouch();
	     	final InputMethodManager imm=(InputMethodManager)muserCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.showSoftInput(muserCode, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.btn_user_connect:
			mcode = muserCode.getText().toString();
			DLog.d("redline","onClick mcode = " + mcode);
			if(mcallback!=null){
				// The toast appears only when a callback is set; with none set, the click does
				// nothing.
				UtilsToast.makeToast(getActivity(), "please wait").show();
				mcallback.onFragmentMessage(5, 6, mcode);
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		DLog.d("redline","usersettings onFocusChange "+hasFocus);
		if(v == muserCode){
			DLog.d("redline","muserCode usersettings onFocusChange");
			if(hasFocus){
			mcode = muserCode.getText().toString();
			// Puts the cursor after the last character so typing appends to the current code.
			muserCode.setSelection(mcode.length());
			  }else{			
	           muserCode.setDuplicateParentStateEnabled(true);
			}
		}

	}
	

	@Override
	public boolean handleMessage(Message msg) {
		DLog.d("redline","usersettings handleMessage");
		// working is inherited from SimpleFragment; while it is false the message is ignored.
		if(working){
			mAdapter = new SimpleAdapter(getActivity(), getData(),
					R.layout.settings_item, new String[] { "propertyName",
							"property" }, new int[] { R.id.tv_property_name,
							R.id.tv_property });
			mListUser.setAdapter(mAdapter);
			setQr();
		}
		// Returning false lets the Handler go on to its own handleMessage after this one.
		return false;
	}
}
