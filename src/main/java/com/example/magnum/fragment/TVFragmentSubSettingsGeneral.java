/*
 * Builds the general settings screen as a list of name/value rows (IPTV cache, preview, decode
 * mode, and an adult status row shown only when a login entry exists) and opens a drop-down of
 * choices when a row is clicked. showPopUp picks the choice list and click action by row position,
 * stores the choice through UtilsPath or a server request, then refresh rebuilds the rows from
 * getData so the value text updates. The adult switch goes through showInputPS, which asks for or
 * sets a parent password first. One PopupWindow, the highlighted view curView and the errorTimes
 * and requesting counters are shared by all of these paths.
 */
package com.example.magnum.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.magnum.R;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.entity.EntityLogin;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.imple.IFCallback;
import com.example.magnum.utils.DLog;
import com.example.magnum.utils.UtilsConstant;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.utils.UtilsToast;
import com.example.magnum.widget.NiftyDialogBuilder;
import com.example.magnum.widget.PasswordText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the general settings page; setCallback must be called before a decode mode is
 * chosen, since that choice reports to mcallback.
 */
public class TVFragmentSubSettingsGeneral extends Fragment
{
  private ListView mListGeneral = null;
  private SimpleAdapter mAdapter;
  /**
   * The value view currently painted with the focus colour, so the previous one can be reset to
   * the default colour when the selection moves.
   */
  private View curView;
  /**
   * Created on the first popup request and reused for every row; only its item click listener and
   * adapter are replaced on each call.
   */
  private PopupWindow mPopupWindow;
  private ListView mPopuwindow_list;
  /**
   * Decode mode labels loaded in onCreateView; getData indexes into this array with the stored
   * decode mode, so that mode must lie within its bounds.
   */
  private String[] text;
  IFCallback mcallback;
  
  /**
   * Counts wrong password entries across dialog openings; it is reset only when a correct password
   * is entered.
   */
  private int errorTimes = 0; 
  /**
   * Set while the turn-off adult request is pending so repeated clicks do not send a second
   * request; both callbacks clear it.
   */
  private boolean requesting = false;
  
  /**
   * Entering this value in the password dialog deletes the stored parent password instead of
   * checking it.
   */
  private String resetCode;
  
  /**
   * First entry of ControlHttp.mListLogin, reloaded by getData and by the adult row click handler.
   */
  EntityLogin login;
  private String userID = null;
  
  public void setCallback(IFCallback cb) 
  { 
      mcallback = cb; 
  } 
  
  /**
   * Flips the adult status on the cached login only; any value other than "ON" (case ignored)
   * becomes "ON".
   */
  private void changeAdultState()
  {
	  if(login.getAdultStatus().equalsIgnoreCase("ON"))
	  {
		  login.setAdultStatus("OFF");
	  }
	  else
	  {
		  login.setAdultStatus("ON");
	  }
  }
  /**
   * Position follows the row order built by getData: 0 cache, 1 preview, 2 decode, 3 adult; any
   * other position shows nothing.
   */
  public void showPopUp (View v , final int position)
  {	
		if(position== 0)
		{	
			View mpop = getActivity().getLayoutInflater().inflate(R.layout.layout_popuwindow, null);
			// The selection highlight listener is attached only when the popup is first created,
			// so it serves the choice list of every row.
			if(mPopupWindow == null)
			{
				mPopupWindow = new PopupWindow(mpop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				mPopuwindow_list = (ListView) mpop.findViewById(R.id.gen_set_mods);
				
				mPopuwindow_list.setOnItemSelectedListener( new OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
					   View tempv = view.findViewById(R.id.language_item);
					   if(curView!=null && curView!=tempv)
					       curView.setBackgroundColor(getActivity().getResources().getColor(R.color.default_bg));
					   
					   // The choice is painted with the focus colour only while the settings list
					   // has focus.
					   if(mListGeneral.hasFocus())
					       tempv.setBackgroundColor(getActivity().getResources().getColor(R.color.focus_bg));
					   
					   curView = tempv;
					}

					public void onNothingSelected(AdapterView<?> parent)
					{
						
					}
				});
			}
			
			mPopuwindow_list.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id)
				{
					// The clicked index is stored as the new cache mode, and refresh re-reads it
					// so the row shows the new value.
					UtilsPath.setIPTVCACHEMode(index); 
					
					DLog.d("redline", "mPopuwindow_list onItemClick "+index);
					refresh(position);
					mPopupWindow.dismiss();
				}
			});
            ArrayAdapter<String> adapter = new ArrayAdapter<String> (getActivity(),R.layout.item_language,UtilsConstant.IPTV_CACHE_STATUS);
			mPopuwindow_list.setAdapter(adapter);
			mPopupWindow.setTouchable(true);
		    mPopupWindow.setOutsideTouchable(true);
		    mPopupWindow.showAsDropDown(v);
		}
		else if(position== 1)
		{
			View mpop = getActivity().getLayoutInflater().inflate(R.layout.layout_popuwindow, null);
			if(mPopupWindow == null)
			{
				mPopupWindow = new PopupWindow(mpop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				mPopuwindow_list = (ListView) mpop.findViewById(R.id.gen_set_mods);
				
				mPopuwindow_list.setOnItemSelectedListener( new OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
					   View tempv = view.findViewById(R.id.language_item);
					   if(curView!=null && curView!=tempv)
					       curView.setBackgroundColor(getActivity().getResources().getColor(R.color.default_bg));
					   
					   if(mListGeneral.hasFocus())
					       tempv.setBackgroundColor(getActivity().getResources().getColor(R.color.focus_bg));
					   
					   curView = tempv;
					}

					public void onNothingSelected(AdapterView<?> parent)
					{
						
					}
				});
			}
			
			mPopuwindow_list.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id)
				{
					UtilsPath.setPreviewMode(index); 
					refresh(position);
					// Restores the selection on the preview row after the rebuild.
					mListGeneral.setSelection(position);
					mPopupWindow.dismiss();
				}
			});
            ArrayAdapter<String> adapter = new ArrayAdapter<String> (getActivity(),R.layout.item_language,UtilsConstant.previews);
			mPopuwindow_list.setAdapter(adapter);
			mPopupWindow.setTouchable(true);
		    mPopupWindow.setOutsideTouchable(true);
		    mPopupWindow.showAsDropDown(v);
		}
		else if(position== 3)
		{	
			View mpop = getActivity().getLayoutInflater().inflate(R.layout.layout_popuwindow, null);
			if(mPopupWindow == null)
			{
				mPopupWindow = new PopupWindow(mpop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				mPopuwindow_list = (ListView) mpop.findViewById(R.id.gen_set_mods);
				
				mPopuwindow_list.setOnItemSelectedListener( new OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
					   View tempv = view.findViewById(R.id.language_item);
					   if(curView!=null && curView!=tempv)
					       curView.setBackgroundColor(getActivity().getResources().getColor(R.color.default_bg));
					   
					   if(mListGeneral.hasFocus())
					       tempv.setBackgroundColor(getActivity().getResources().getColor(R.color.focus_bg));
					   
					   curView = tempv;
					}

					public void onNothingSelected(AdapterView<?> parent)
					{
						
					}
				});
	
			}
			
			mPopuwindow_list.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id)
				{
				
					// Without a login entry no change is made and a toast asks the user to log in,
					// but the list is still rebuilt below.
					if(ControlHttp.mListLogin != null && ControlHttp.mListLogin.size()>0)
					     {
					    	 login = ControlHttp.mListLogin.get(0);
					    	 if(login != null)
					    	 {
					    		 userID = login.getUserId();
					    		                        //需要输入密码的情形
							   if(index == 0 && (!login.getAdultStatus().equalsIgnoreCase("ON")))
							   {
								   showInputPS();
								   
							   }
							   else if(index == 1 && login.getAdultStatus().equalsIgnoreCase("ON") && !requesting)
							   {
								   requesting = true;
								   String url = UtilsPath.getSetAdultStateUrl(getActivity(), null, userID);
								   ControlHttp.getInstance(getActivity()).getRequest(url, 16, null, new CallbackRequest()
								    {
										@Override
										public String requestSuccess(int reqId, String Method)
										{
											 Toast.makeText(getActivity(), "set Success", Toast.LENGTH_SHORT).show();
											 // Uses the row position captured from showPopUp,
											 // which here is 3.
											 refresh(position);
											 requesting = false;
											return null;
										}
										
										@Override
										public String requestFail(int reqId, String FailMsg, String Method)
										{
											Toast.makeText(getActivity(), "set failed", Toast.LENGTH_SHORT).show();
											requesting = false;
											return null;
										}
								    });
								   
								   Toast.makeText(getActivity(), "please wait!", Toast.LENGTH_SHORT).show();
							   }
					    	 }
					     }
					
					 else 
						 UtilsToast.makeToast(getActivity(), "please login frist!").show();
					
					//refresh list
				  mAdapter = new SimpleAdapter(getActivity(), getData(),
					R.layout.general_settings_item, new String[] { "propertyName", "property" }, new int[] {
							R.id.tv_property_name, R.id.tv_property});
				 mListGeneral.setAdapter(mAdapter);
				 mListGeneral.setSelection(position);
				 mPopupWindow.dismiss();
				}
			});
			
            ArrayAdapter<String> adapter = new ArrayAdapter<String> (getActivity(),R.layout.item_language,UtilsConstant.ADULT_STATUS);
			mPopuwindow_list.setAdapter(adapter);
			mPopupWindow.setTouchable(true);
		    mPopupWindow.setOutsideTouchable(true);
		    mPopupWindow.showAsDropDown(v);
		}
		else if(position== 2)
		{	
			View mpop = getActivity().getLayoutInflater().inflate(R.layout.layout_popuwindow, null);
			if(mPopupWindow == null)
			{
				mPopupWindow = new PopupWindow(mpop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				mPopuwindow_list = (ListView) mpop.findViewById(R.id.gen_set_mods);
				
				mPopuwindow_list.setOnItemSelectedListener( new OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id)
					{
					    View tempv = view.findViewById(R.id.language_item);
					    if(curView!=null && curView!=tempv)
					        curView.setBackgroundColor(getActivity().getResources().getColor(R.color.default_bg));
						    
						    if(mListGeneral.hasFocus())
						       tempv.setBackgroundColor(getActivity().getResources().getColor(R.color.focus_bg));
						    
						    curView = tempv;	
					   
					}

					public void onNothingSelected(AdapterView<?> parent)
					{
						
					}
				});
	
			}
			
			mPopuwindow_list.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view,int index, long id)
				{
					UtilsPath.setDecodeMode(index); 
					// Besides storing the mode, the host is told through message code 11 with the
					// chosen index so it can apply the new decode mode.
					mcallback.onFragmentMessage(11, index, 0);
					DLog.d("redline", "mPopuwindow_list onItemClick "+index);
					refresh(position);
			
                      mPopupWindow.dismiss();
				}
			});
            // The decode choices come from the same resource array that getData uses to label the
            // decode row.
            ArrayAdapter<String> adapter = new ArrayAdapter<String> (getActivity(),R.layout.item_language,text);
			mPopuwindow_list.setAdapter(adapter);
			mPopupWindow.setTouchable(true);
		    mPopupWindow.setOutsideTouchable(true);
		    mPopupWindow.showAsDropDown(v);
		}
		
  }
  

/**
 * Shows the parent password dialog: if no password is stored, the user sets one; otherwise the
 * entry is checked and, when correct, the adult switch request is sent.
 */
protected void showInputPS()
{
	final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(getActivity());
	//如果用户没有输入过密码
	        final String ps = UtilsPath.getParentPS();
	        String message = null;
			if(ps == null)
			{
				message ="this is you first enter , please set password";
				
				dialogBuilder
				.withTitle("info")
				.withTitleColor("#FFFFFF")
				.withDividerColor("#11000000")
				.withMessage(message)
				.withButton1Text("OK")
				.setButton1Click(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{	
						// The password is read from the custom view that setCustomView loads
						// further down the chain.
						PasswordText mpt = 	(PasswordText)dialogBuilder.getCustomView().findViewById(R.id.myPt);
						//设置getActivity和v都行
						Toast.makeText(v.getContext(), "you have set you password"+mpt.getPassword(), Toast.LENGTH_SHORT).show();
						UtilsPath.setParentPS(mpt.getPassword());
						dialogBuilder.dismiss();
					}
				})
				//焦点变化的监听器，主要是用于更新用户者设置的密码、
				.setButton1OnFocusListener(new OnFocusChangeListener()
				{	
					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
					    if(hasFocus)
					    {
					    	PasswordText mpt =(PasswordText)dialogBuilder.getCustomView().findViewById(R.id.myPt);
					    	dialogBuilder.withMessage("Are you set password to"+mpt.getPassword()+"?");
					    }
					    else
					    {
					    	dialogBuilder.withMessage("this is you first enter , please set password");
					    }
					}
				})
				//内容显示视图
				.setCustomView(R.layout.ps_custom_view, getActivity())
				.show();
				// Moves focus into the custom view so the password can be typed straight away.
				dialogBuilder.getCustomView().requestFocusFromTouch();
			}
			else
			{
				message =" please enter you password!" ;
				
				//显示输入密码页面
				dialogBuilder
				.withTitle("info")
				.withTitleColor("#FFFFFF")
				.withDividerColor("#8f373739")
				.withMessage(message)
				.withButton1Text("OK")
				.setButton1OnFocusListener(null)
				.setButton1Click(new OnClickListener()
				{	
					@Override
					public void onClick(View v)
					{
						PasswordText mpt = 	(PasswordText)dialogBuilder.getCustomView().findViewById(R.id.myPt);
						
						String ups = mpt.getPassword();
						
						// A correct entry resets errorTimes and sends the adult switch request;
						// the dialog stays open with "please wait!" until success refreshes row 3
						// and dismisses it.
						if( ps.equals(ups))
						{
							errorTimes = 0;
							String url = UtilsPath.getSetAdultStateUrl(getActivity(), null, userID);
						    DLog.d("redline", "--------------adult url= "+ url);
							ControlHttp.getInstance(getActivity()).getRequest(url, 16, null, new CallbackRequest()
							{
								@Override
								public String requestSuccess(int reqId, String Method)
								{
									refresh(3);
									dialogBuilder.dismiss();
									Toast.makeText(getActivity(), "set Success", Toast.LENGTH_SHORT).show();
									return null;
								}
								
								@Override
								public String requestFail(int reqId, String FailMsg, String Method)
								{
								    dialogBuilder.withMessage("set failed!");
									return null;
								}
						    });
							
							dialogBuilder.withMessage("please wait!");
							
						}
						else if(ups.equals(resetCode))
						{
							UtilsPath.DeleteParentPS();
							// Calls itself again, which reads the stored password afresh and
							// builds a new dialog.
							showInputPS();
						}
						else
						{
						   errorTimes++;
						   // From the third wrong entry on, e.g. errorTimes at 3 or more, the
						   // stronger warning is shown; earlier entries show only "password
						   // error".
						   if( errorTimes >= 3)
						       dialogBuilder.withMessage("password error was more than three! if you try again, i will tell you parents");
						   else
					           dialogBuilder.withMessage("password error");
						}
					}
				})
				.setCustomView(R.layout.ps_custom_view, getActivity())
				.show();
	      		dialogBuilder.getCustomView().requestFocusFromTouch();
			}

}

  
/* 
 * create panel,add components 
 */ 
  @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
{
	// The reset code and decode labels must be loaded before getData runs, because getData reads
	// text.
	resetCode = UtilsPath.getParentResetCode();
	text = getActivity().getResources().getStringArray(R.array.array_decode_mode);
	
	View view = inflater.inflate(R.layout.fragment_settings_general, container, false);
	mListGeneral = (ListView) view.findViewById(R.id.settings_general_list);
	// Cleared because any highlighted view belongs to an earlier view hierarchy.
	curView = null;
	mAdapter = new SimpleAdapter(getActivity(), getData(),
			R.layout.general_settings_item, new String[] { "propertyName", "property" }, new int[] {
					R.id.tv_property_name, R.id.tv_property});
	mListGeneral.setAdapter(mAdapter);
	
mListGeneral.setOnItemSelectedListener(
		new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
			   // null when a selection event outlives a setAdapter (refresh on a quick server answer)
			   if (view == null)
				   return;
			   View tempv = view.findViewById(R.id.tv_property);
					   
			    if(curView!=null && curView!=tempv)
			        curView.setBackgroundColor(getActivity().getResources().getColor(R.color.default_bg));
			   
			    if(mListGeneral.hasFocus())
			       tempv.setBackgroundColor(getActivity().getResources().getColor(R.color.focus_bg));
			   
			    curView = tempv;
					   
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});

 mListGeneral.setOnFocusChangeListener(new OnFocusChangeListener()
{
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		  if(curView!=null)
		  {
			  // Gaining focus paints the value of row 0 only; in every other case the highlighted
			  // value goes back to the default colour.
			  if(hasFocus && mListGeneral.getSelectedItemPosition()==0)
	          {
				  curView.setBackgroundColor(getActivity().getResources().getColor(R.color.focus_bg));
	          }
	          else {
	        	    curView.setBackgroundColor(getActivity().getResources().getColor(R.color.default_bg));
			  }
		  }
	}
});
 
  mListGeneral.setOnItemClickListener(new OnItemClickListener()
{

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int index, long id)
	{
		DLog.d("redline", "click invoke");
		
	    // The popup is anchored below the row's value view, not the whole row.
	    View mview = view.findViewById(R.id.tv_property);
		showPopUp(mview, index);
	}
});

	
	return view;
}


/**
 * Returns one map per row with "propertyName" and "property" keys, matching the from array given
 * to every SimpleAdapter here.
 */
private List<? extends Map<String,?>> getData()
{
	List<Map<String,Object>> data = new ArrayList<Map<String,Object>>(); 
	// A new map is made for each row because the list keeps a reference to each map added.
	Map<String,Object> map = new HashMap<String,Object> (); 
	
	//IPTV_Cache
	map.put("propertyName", getString(R.string.iptv_cache)); 
	map.put("property", UtilsPath.getIPTVCACHEMode()); 
	data.add(map); 
	
	//preview
	 map = new HashMap<String,Object> (); 
	map.put("propertyName", getString(R.string.preview_mode)); 
	map.put("property", UtilsPath.getPreviewMode());
	data.add(map); 
	
	//Decode
	 map = new HashMap<String,Object> (); 
	map.put("propertyName", getString(R.string.decode_mode)); 
	map.put("property", text[UtilsPath.getDecodeMode()]);
	data.add(map); 
	
	
	// The adult row is added last and only with a login entry, so position 3 exists only when a
	// login is present.
	if(ControlHttp.mListLogin != null && ControlHttp.mListLogin.size()>0)
    {
		login = ControlHttp.mListLogin.get(0);
		
		if(login != null)
		{
	      //adult status
			map = new HashMap<String,Object> (); 
			map.put("propertyName", getString(R.string.plus_eighteen)); 
			map.put("property",login.getAdultStatus()); 
			data.add(map);
		}
    }
	
	return data;
}

/**
 * Replaces the adapter with freshly read values instead of updating the old one, then selects pos
 * so the focus stays on the changed row.
 */
private void refresh(int pos)
{
	mAdapter = new SimpleAdapter(getActivity(), getData(),
			R.layout.general_settings_item, new String[] { "propertyName", "property" }, new int[] {
					R.id.tv_property_name, R.id.tv_property});
	mListGeneral.setAdapter(mAdapter);
	mListGeneral.setSelection(pos);
	
}

}
