/*
 * Shows the logged-in user's notifications in a list. Each resume sends a notifications request
 * for the user id of the first stored login. On success, the callback reads the notify list held
 * by the shared ControlHttp instance and binds it to the ListView through a TVNotifyAdapter. The
 * mstate flag is set in onResume and cleared in onPause, so a response that arrives after the
 * fragment has left the foreground leaves the list alone.
 */
package com.example.magnum.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.magnum.R;
import com.example.magnum.adapter.TVNotifyAdapter;
import com.example.magnum.control.ControlHttp;
import com.example.magnum.entity.EntityLogin;
import com.example.magnum.entity.EntityNotify;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.utils.UtilsPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TVFragmentSubSettingsNotify extends SimpleFragment {
     private String userID;
     // 1 while the fragment is resumed; the request callback only fills the list then
     private int mstate = 0;
     private ListView mInfoList;

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
          View view = inflater.inflate(R.layout.layout_fragment_notify,
                  container, false);
          // Kept as a field because the request callback binds the adapter to it long after
          // onCreateView has returned.
          mInfoList = (ListView)view.findViewById(R.id.notify_list);
          
          return view;
     }

     @Override
     public void onResume() {
    	 // Set before getData so that a response arriving straight away is still accepted by the
    	 // mstate check.
    	 mstate = 1;
          getData();
     	super.onResume();
     }   
     
     @Override
     public void onPause(){
         mstate = 0;
         super.onPause();
     }
     
     private List<? extends Map<String, ?>> getData() {
          List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
          // With no stored login, no request is sent and the list keeps whatever adapter it
          // already had.
          if (ControlHttp.mListLogin != null
               && ControlHttp.mListLogin.size() > 0) {
               EntityLogin login = ControlHttp.mListLogin.get(0);
               if(login!=null){
                   userID = login.getUserId();
                   String rurl = UtilsPath.getNotificationsUrl(getActivity(), null, userID);
                   // The success callback receives only an id and a tag, so the notifications are
                   // read afterwards from the mListNotify list that the ControlHttp instance
                   // holds.
                   ControlHttp.getInstance(getActivity()).getRequest(rurl,
                               14, null, new CallbackRequest() {
                         @Override
                         public String requestSuccess(int requestId, String tag) {
                              if(mstate == 1){
                        	    // An empty result leaves the previous adapter in place rather than
                        	    // clearing the list.
                        	    if (ControlHttp.getInstance(getActivity()).mListNotify.size() > 0) {
                                   FragmentActivity activity = getActivity();
                                   List<EntityNotify> mListNotify = ControlHttp.getInstance(getActivity()).mListNotify;
                                   // The adapter is handed the list object as held by ControlHttp,
                                   // not a list built by this fragment.
                                   TVNotifyAdapter adapter = new TVNotifyAdapter(
      		                               activity, mListNotify);
                                   mInfoList.setAdapter(adapter);		
                    	          }
                              }
                              return null;
                         }
                         @Override
                         public String requestFail(int requestId, String failMsg,
                        		 String tag) {
                              // A failed request is ignored and the list keeps its current
                              // contents.
                              return null;
                         }
                       });
               }
          }
          // No rows are ever added to data here, so callers get an empty list; the rows reach the
          // view only through the callback.
          return data;
     }
}
