/*
 * Runs the main screen of a TV client. It logs in to a server, shows a home page, and swaps
 * content pages (live TV, EPG, VOD, series, music, radio, settings and two detail pages) in one
 * container. It also plays media through an AbsMediaPlayer in a small or full window and maps
 * remote-control keys differently for each TVState. Each state change notifies an observer, which
 * posts MSG_STATE_CHANGE so that handleState lays out the views on the handler thread. Pages
 * report back through onFragmentMessage, which reposts their action codes into the same
 * handleMessage switch. A play request stores the current item and state first, and MSG_START_PLAY
 * then picks the link from that state, while player callbacks in onMessage drive the progress bars
 * and the exit from full-screen playback.
 */
package com.example.magnum;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.magnum.control.ControlHttp;
import com.example.magnum.control.TVState;
import com.example.magnum.data.CombinedPlayData;
import com.example.magnum.data.EventPlayData;
import com.example.magnum.data.TvSeriesPlayData;
import com.example.magnum.data.VodPlayData;
import com.example.magnum.entity.EntityEvent;
import com.example.magnum.entity.EntityParentList;
import com.example.magnum.entity.EntitySubtitle;
import com.example.magnum.entity.Title;
import com.example.magnum.fragment.BaseFragmentFour;
import com.example.magnum.fragment.TVFragmentHomeLayout;
import com.example.magnum.fragment.TVFragmentMusic;
import com.example.magnum.fragment.TVFragmentRadio;
import com.example.magnum.fragment.TVFragmentSettings;
import com.example.magnum.fragment.TVFragmentTVSeriesDetail;
import com.example.magnum.fragment.TVFragmentTelevision;
import com.example.magnum.fragment.TVFragmentTvseries;
import com.example.magnum.fragment.TVFragmentVod;
import com.example.magnum.fragment.TVFragmentVodDetail;
import com.example.magnum.imple.CallbackRequest;
import com.example.magnum.imple.IFCallback;
import com.example.magnum.mediaplayer.AbsMediaPlayer;
import com.example.magnum.mediaplayer.BdMediaPlayer;
import com.example.magnum.mediaplayer.OriginPlayer;
import com.example.magnum.statusbar.StatusbarParentView;
import com.example.magnum.utils.DLog;
import com.example.magnum.utils.Utils;
import com.example.magnum.utils.UtilsPath;
import com.example.magnum.utils.UtilsToast;
import com.example.magnum.widget.IndicatorProgressBar;
import com.example.magnum.widget.MKeyEditText;
import com.example.magnum.widget.TVCustomPopuWindow;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HomeActivity extends BaseActivity implements CallbackRequest, IFCallback,
		AbsMediaPlayer.onMessageListener,
		MKeyEditText.keyCallback {
	/**
	 * Internal codes start at 0x1000 so they stay apart from the small action codes (0 to 13) that
	 * pages send through onFragmentMessage, since both kinds arrive in the same handleMessage
	 * switch.
	 */
	private static final int MSG_BASE = 0x1000;
	private static final int MSG_LOGIN_START = MSG_BASE;
	private static final int MSG_LOGIN_SUCCESS = MSG_BASE + 1;
	private static final int MSG_LOGIN_FAIL = MSG_BASE + 2;
	private static final int MSG_TIME_OUT = MSG_BASE + 3;
	private static final int MSG_START_ANIMATION = MSG_BASE+4; //开始logo动画
	private static final int MSG_START_PLAY = MSG_BASE+5;// 开始播放这个节目
	private static final int MSG_HIDE_INFOBAR = MSG_BASE+6;// 隐藏infobar
	private static final int MSG_SHOW_INFOBAR = MSG_BASE+7;// 显示infobar
	private static final int MSG_STATE_CHANGE = MSG_BASE+8;// 更改状态，更改背景
	private static final int MSG_SET_TITLE = MSG_BASE+9;// 设置标题
	private static final int MSG_SEEKTO_BAR = MSG_BASE+10;
	private static final int MSG_SEEKTO_SYNCBAR = MSG_BASE+11;
	private static final int MSG_LIVE_KEY=MSG_BASE+12;
	private static final int MSG_UPDATE_CHANNEL_NO=MSG_BASE+13;
	private static final int MSG_START_PAUSE_RESUME=MSG_BASE+14;
	private static final int MSG_SUB_HIDE_SHOW=MSG_BASE+15;
	/**
	 * Copied into loginTimes in onCreate. requestFail for id 107 decrements this static field
	 * itself, so that budget is shared by every instance in the process.
	 */
	private static int LOGIN_RETRY_TIME = 3;
	
	/**
	 * Used only to step the music stream volume with left/right in STATE_LIVE_FULL.
	 */
	AudioManager AM;
	private EntityParentList mcur_play_info; //当前正在播放的节目
	private EventPlayData mcur_play_event_info; //当前正在播放的Event
	private VodPlayData mcur_play_vod_info; //当前正在播放的vod
	private TvSeriesPlayData mcur_play_info_tvs; //当前正在播放的剧集
	private EntityParentList mcur_play_sound_info; //当前正在播放的音乐或电台
	private String lang;
	
	private TVFragmentTelevision televisionFragment; // 电视
	private TVFragmentVod vodFragment; // vod
	private TVFragmentTvseries TvSeriesFragment; // 电视剧
	private TVFragmentMusic musicFragment; // 音乐
	private TVFragmentRadio radioFragment; // Radio
	private TVFragmentSettings settingsFragment; // 设置
	private TVFragmentVodDetail vodDetailFragment; //vod 详情
	private TVFragmentTVSeriesDetail tvSeriesDetail; //TVseries  详情页
	private TVFragmentHomeLayout homeFragment; // home
	
	private ImageView img_logo; // 动画
	Animation animationFadeOut;
	private RelativeLayout boot_handle; // 动画主要控件
	private RelativeLayout home_content_handle; // 内容区域
	private RelativeLayout home_infobar_handle; // infobar 区域
	private RelativeLayout home_tv_infobar_handle;
	
	private int loginTimes;
	/**
	 * True while the last MESSAGE_TYPE_PLAY_UPDATE reported a total below 100. While it is true,
	 * MSG_SEEKTO_BAR leaves the bars and the mark untouched.
	 */
	private boolean statue=false;
	private TextView timecur, timetot;
	private ImageView time_shift;
	private ImageView pause_flag;
	private ImageView tvchannellogo=null; //频道logo;
	private LinearLayout tvinfotitle=null, tvnl=null, tvtime=null;

	private String defaultServer = null; // 默认登陆的server
	private String loginConnectServer = null; // 本次登陆使用的server
	private String m_userCode = null;
	private int startMode = -1;
	/**
	 * Target position built up by seek keys before mplayer.seekTo is called on key up. It is in
	 * the same units as getCurrentPosition, which secToTime formats as seconds. Example: Fseekto
	 * 100 plus one short forward press gives 130.
	 */
	private int Fseekto=0;
	/**
	 * Last position written to the bar. A new seek starts from here when it differs from the
	 * player's reported position.
	 */
	private int mark=0;
	/**
	 * Digits typed in STATE_LIVE_FULL, collected until four are entered or one second passes with
	 * no new digit.
	 */
	private String channelNumber="";
	/**
	 * Last total reported by the player, so the bar maximum is reset only when the duration
	 * changes.
	 */
	private int backuptotal=0;
	
	/**
	 * Set by MSG_TIME_OUT. Until then dispatchKeyEvent swallows every key.
	 */
	private boolean initCompleteFlag = false;
	/**
	 * Gates the pages that load server data (see judgeFragmentAvaliable).
	 */
	private boolean loginSucessFlag = false; // 是否登陆成功
	
	/**
	 * Compared with UtilsPath.getDecodeMode(). Any value other than MEDIAPLAYER_TYPE_BD selects
	 * OriginPlayer.
	 */
	private static final int MEDIAPLAYER_TYPE_ORGIN = 0;
	private static final int MEDIAPLAYER_TYPE_BD = 1;
	
	private TextView mainTitle, subTitle,infotimetitle,infoMainTitle,infosubtitle,
	infofiftitle,infothrtitle,infosixtitle,titleDivider;
	
	private TextView nameInBar,langInBar,catogoryInBar,timeInBar,noInBar,dateInBar,eventTitleInBar,descInBar,etimeInBar,channelNo;
	private LinearLayout tv_second_handle;
	/**
	 * Set through the popup's AnimState callback. While true, every key is swallowed.
	 */
	private boolean SwithLangAnim=false;
	private MKeyEditText mSearch;
	private ProgressBar pb;
	private IndicatorProgressBar epb; 
	private ProgressBar loadDialog;
	private RelativeLayout play_handle,play_holder;
	private View infodivderS , infodivderT,infodivderO;
	private StatusbarParentView statusbarView;
	
	private AbsMediaPlayer mplayer;
	
	/**
	 * One popup serves both the language filter and the subtitle choice. Whichever path runs first
	 * creates it, and both pass mbc as the callback.
	 */
	private TVCustomPopuWindow mpop;
	private TextView playSubTitle;
	/**
	 * StopKey is set by page action 6 and blocks every key but BACK. SearchMode tracks the search
	 * box. playing gates the seek keys. direction is true for forward. LongPress tells onKeyUp
	 * that the repeat runnable already moved Fseekto. isPause drives MSG_START_PAUSE_RESUME.
	 */
	private boolean StopKey=false,SearchMode=false,playing=false,direction=false,LongPress=false,isPause=false;
	private FragmentManager mFragmentManagerSupport;
	/**
	 * Each page change begins a fresh transaction and stores it here.
	 */
	private FragmentTransaction mFragmentTransaction;
	/**
	 * 标示当前状态的TVState 类.
	 */
	private TVState mState ; 

	/**
	 * Used only by the long-press seek loop, so removing its callbacks never touches mHandler's
	 * messages.
	 */
	Handler handler=new Handler();
	// 长按快进快退时循环移动进度
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			try{
				SeekToVideo(1,direction);
				handler.postDelayed(runnable, 17);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mState and mplayer are both created before super.onCreate, because initView sets a state
		// on mState and attaches views to mplayer.
		mState = new TVState();
		mState.addObserver(mstateObserver);
		AM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Number of times MSG_LOGIN_FAIL restarts the login before giving up.
		loginTimes = LOGIN_RETRY_TIME;
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		String androidID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		DLog.d("redline", "ANDROID_ID = " + androidID);
		getMediaplayer();
		animationFadeOut = AnimationUtils.loadAnimation(this,
				R.anim.fade_out);
		animationFadeOut.setFillAfter(true);
		Configuration config = getResources().getConfiguration(); // 获取设置的配置信息
	    lang = config.locale.getLanguage(); // 不同语言对应的缩写，如"zh"代表中文
		super.onCreate(savedInstanceState);
		// The first login runs on a later handler turn through checkIPServers. Its result arrives
		// in requestSuccess or requestFail.
		mHandler.sendEmptyMessage(MSG_LOGIN_START); // 首先checkserver登陆一次
		// A value other than -1 makes the first login success while on home open page 1 (VOD)
		// once.
		startMode = getIntent().getIntExtra("extra", -1);
		Log.d("redline", "startMode = "+startMode);
	}

	@Override
	protected void onResume() {
		 UtilsToast.setContext(HomeActivity.this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Any pause finishes the activity and then ends the whole process, so nothing has to
		// survive leaving the screen.
		finish();
		super.onPause();
		System.exit(0);
	}

	@Override
	protected int getShowLayoutId() {
		return R.layout.tv_main;
	}

	@Override
	protected void initView() {
		img_logo = (ImageView) findViewById(R.id.boot_image);
		boot_handle = (RelativeLayout) findViewById(R.id.boot_handle);
		mainTitle = (TextView) findViewById(R.id.tv_mainTitle);
		subTitle = (TextView) findViewById(R.id.tv_subTitle);
		titleDivider = (TextView) findViewById(R.id.tv_home_divider);
		infotimetitle=(TextView)findViewById(R.id.tv_info_four_title);
		infoMainTitle=(TextView)findViewById(R.id.tv_info_main_title);
		infosubtitle=(TextView)findViewById(R.id.tv_info_sub_title);
		infofiftitle=(TextView)findViewById(R.id.tv_info_fif_title);
		infothrtitle=(TextView)findViewById(R.id.tv_info_thr_title);
		infodivderO=findViewById(R.id.tv_info_divider_o);
		infodivderT=findViewById(R.id.tv_info_divider_t);
		infosixtitle=(TextView)findViewById(R.id.tv_info_six_title);
		home_content_handle = (RelativeLayout) findViewById(R.id.tv_home_handle);
		home_infobar_handle = (RelativeLayout)
				findViewById(R.id.include_infobar);
		home_tv_infobar_handle=(RelativeLayout)
				findViewById(R.id.tv_infobar_handle);
		tv_second_handle=(LinearLayout)findViewById(R.id.tv_second_handle);
		timecur = (TextView) findViewById(R.id.tv_time_cur);
		timetot = (TextView) findViewById(R.id.tv_time_tot);
		tvchannellogo=(ImageView)findViewById(R.id.tv_channel_logo);
		time_shift=(ImageView)findViewById(R.id.time_shift);
		pause_flag=(ImageView)findViewById(R.id.pause_view);
		tvinfotitle=(LinearLayout)findViewById(R.id.tvinfotitle);
		tvnl=(LinearLayout)findViewById(R.id.tv_n_l);
		tvtime=(LinearLayout)findViewById(R.id.tv_time_handle);
		channelNo=(TextView)findViewById(R.id.channel_no);
		noInBar=(TextView)findViewById(R.id.tv_channel_no_inbar);
		langInBar=(TextView)findViewById(R.id.tv_info_lang);
		catogoryInBar=(TextView)findViewById(R.id.tv_info_catogory);
		timeInBar=(TextView)findViewById(R.id.tv_info_time);
		dateInBar=(TextView)findViewById(R.id.tv_info_date);
		eventTitleInBar=(TextView)findViewById(R.id.tv_event_title);
		descInBar=(TextView)findViewById(R.id.tv_event_desc);
		etimeInBar=(TextView)findViewById(R.id.tv_event_time);
		infodivderS=findViewById(R.id.tv_info_divider);
		mSearch = (MKeyEditText) findViewById(R.id.tv_search);
		mSearch.setBackKeyListener(this);
		mSearch.addTextChangedListener(new MyTextWatcher());
		mSearch.setOnEditorActionListener(new MyEditorActionListener());
		pb = (ProgressBar) findViewById(R.id.pb_progressbar);
		pb.setProgress(0);
		epb = (IndicatorProgressBar) findViewById(R.id.event_progressbar);
		epb.setProgress(0);
		Drawable selectorDrawable = getResources().getDrawable(R.drawable.progress_indicator);
		int pbw=Utils.dipToPx(this, 60);
		int pbh=Utils.dipToPx(this, 38);
		Rect bounds = new Rect(0, 0, pbw,pbh);
		selectorDrawable.setBounds(bounds);
		epb.setProgressIndicator(selectorDrawable);
		epb.setTextFormatter(new eventPbFormatter());
		loadDialog=(ProgressBar)findViewById(R.id.loading);
		statusbarView = (StatusbarParentView) findViewById(R.id.statusbar);
		statusbarView.onStatusBarResume();
		play_handle=(RelativeLayout)findViewById(R.id.play_handle);
		play_holder=(RelativeLayout)findViewById(R.id.play_holder);
		playSubTitle=(TextView)findViewById(R.id.srt);
		nameInBar=(TextView)findViewById(R.id.tv_channle_name);
		
		
		// The observer turns this into MSG_STATE_CHANGE, so handleState(STATE_HOME) runs on a
		// later handler turn, not inside this call.
		mState.setState(TVState.STATE_HOME);
		statusbarView.setVisibility(View.INVISIBLE);
		img_logo.setVisibility(View.GONE);
		// Sent at once, so the boot view is hidden and enterHome runs without the logo animation
		// (MSG_START_ANIMATION) on this path.
		mHandler.sendEmptyMessage(MSG_TIME_OUT);
		
		SetSubtitleViewPara();
		mplayer.setDisplay(play_holder);
		mplayer.setSubTitleDisplay(playSubTitle);
	}

	/**
	 * Puts the home page in the content container with replace and no back stack entry. Pages
	 * shown later through changeFragment are pushed on the back stack above it.
	 */
	private void enterHome() {
		homeFragment = new TVFragmentHomeLayout();
		homeFragment.setCallback(this);
		homeFragment.setState(mState);
		mFragmentManagerSupport = getSupportFragmentManager();
		mFragmentTransaction = mFragmentManagerSupport
				.beginTransaction();	
		mFragmentTransaction.replace(R.id.tv_main_content_ll, homeFragment);
		mFragmentTransaction.commit();
	}
	
	/**
	 * Keeps the current player when it already matches the decode mode, otherwise releases it and
	 * builds the other kind. A new player gets this listener and init() but no display, which
	 * callers attach afterwards. Case 11 in handleMessage relies on the reference staying the same
	 * when nothing changes.
	 */
	protected void getMediaplayer() {
		int type=UtilsPath.getDecodeMode();
		DLog.d("redline", "decode type = "+type);
		if(type == MEDIAPLAYER_TYPE_BD)
		{
			if(mplayer!=null && !(mplayer instanceof BdMediaPlayer)){
				mplayer.release();
				mplayer=null;
			}
			if(mplayer==null){
				mplayer=new BdMediaPlayer(this);
				mplayer.setOnMessageListener(this);
				mplayer.init();
			}
		}else
		{
			if(mplayer!=null && !(mplayer instanceof OriginPlayer)){
				mplayer.release();
				mplayer=null;
			}
			if(mplayer==null){
				mplayer=new OriginPlayer(this);
				mplayer.setOnMessageListener(this);
				mplayer.init();
			}
		}
	}
	
	/**
	 * The full window passes four zeros to setPosition. The small window converts the four dp
	 * values to pixels with dipToPx first.
	 */
	private void SwitchVideoWindow(boolean isfull) {
		int[] dpi = { 630, 95, 615, 390 };
		if(isfull) {			
			mplayer.setPosition(0,0,0,0);
		}else {
			dpi[0] = Utils.dipToPx(this, dpi[0]);
			dpi[1] = Utils.dipToPx(this, dpi[1]);
			dpi[2] = Utils.dipToPx(this, dpi[2]);
			dpi[3] = Utils.dipToPx(this, dpi[3]);
			mplayer.setPosition(dpi[0], dpi[1],dpi[2],dpi[3]);
		}
	}
	/**
	 * Posts page action 3 (full-screen play) with type as arg1: 0 live, 1 VOD, 2 series, 10 EPG
	 * event. A null item from a channel or episode lookup fades the channel number and shows a
	 * toast instead.
	 */
	private void SwitchChannelInFullScreen(Object channel,int type){
		if(channel!=null){
			Message msg = new Message();
			msg.what=3;
			msg.arg1=type;
			msg.obj=channel;
			mHandler.sendMessage(msg);
		}else{
			channelNo.startAnimation(animationFadeOut);
			UtilsToast.makeToast(getBaseContext(), R.string.null_channel).show();
		}
	}
	private void enterSearchMode(){
		// SearchMode is set before setText(""), so the resulting afterTextChanged sends
		// ENTER_SEARCH with an empty string to the current page.
		SearchMode=true;
		mSearch.setText("");
		Animation loadAnimation = AnimationUtils.loadAnimation(
				 HomeActivity.this, R.anim.anim_search_in);
		mSearch.setVisibility(View.VISIBLE);
		mSearch.startAnimation(loadAnimation);
		mSearch.requestFocusFromTouch();
		InputMethodManager imm = (InputMethodManager) mSearch.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearch, InputMethodManager.SHOW_FORCED);
	}
	/**
	 * Clears SearchMode before clearing the text, so the watcher sends EXIT_SEARCH to the page.
	 * The box becomes GONE only when the out animation ends.
	 */
	private void exitSearchMode(){
		Animation outAnimation = AnimationUtils.loadAnimation(
				HomeActivity.this, R.anim.anim_search_out);
		outAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mSearch.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
		});
	
		SearchMode=false;
		 mSearch.setText("");
		 DLog.d("redline", "switchSearchMode 333");
		 InputMethodManager imm = (InputMethodManager) mSearch.getContext()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0); 
		 mSearch.startAnimation(outAnimation);	
	}
	/**
	 * In STATE_HOME, STATE_LIVE_FULL and the two detail states this can only close an open search
	 * box; in the list states and STATE_EPG it toggles it. Nothing happens while keys are blocked.
	 */
	private void switchSearchMode() {
		if (!StopKey) {
			switch (mState.getState()) {
			case TVState.STATE_HOME:
			case TVState.STATE_LIVE_FULL:
			case TVState.STATE_VOD_DETAIL:
			case TVState.STATE_TVSERIES_DETAIL:
				if (mSearch.getVisibility() == View.VISIBLE) {
					exitSearchMode();
				}
				break;
			case TVState.STATE_LIVE:
			case TVState.STATE_VOD:
			case TVState.STATE_TVSERIES:
			case TVState.STATE_MUSIC:
			case TVState.STATE_RADIO:
			case TVState.STATE_EPG:
				if (mSearch.getVisibility() == View.GONE) {
					enterSearchMode();
				} else {
					exitSearchMode();
				}
				break;
			default:
				break;
			}
		}
	}
		
	/**
	 * Player callbacks. Subtitle updates pass arg1 straight to setVisibility, so it must be a View
	 * visibility value. Progress updates move the bar. Completion or error resets seek state and
	 * leaves the full-screen state. START in a live state asks the live page for EPG data.
	 */
	@Override
	public void onMessage(int type,int arg1,int total)
	{
		if(type==AbsMediaPlayer.MESSAGE_TYPE_SUBTITLE_UPDATE)
		{
			Message msg =new Message();
			msg.what=MSG_SUB_HIDE_SHOW;
			msg.arg1=arg1;
			mHandler.sendMessage(msg);
		}
		else if(type==AbsMediaPlayer.MESSAGE_TYPE_PROGRESS_UPDATE)
		{
			// The bar maximum is reset only when the total changes. STATE_EPG_FULL uses the event bar;
			// every other state uses the normal bar.
			if(backuptotal!=total)
			{
				if(mState.getState()==TVState.STATE_EPG_FULL)
				epb.setMax(total);
				else
				pb.setMax(total);
				backuptotal=total;
			}
			// Marks playback active, which enables the seek keys in onKeyDown and onKeyUp.
			playing=true;
			DLog.d("redline", " MESSAGE_TYPE_PROGRESS_UPDATE ");
			mHandler.sendEmptyMessage(MSG_SEEKTO_BAR);
		}
		else if(type==AbsMediaPlayer.MESSAGE_TYPE_PLAY_UPDATE)
		{
			if(total<100)statue=true;
			else statue=false;
		}
		else if(type==AbsMediaPlayer.MESSAGE_TYPE_COMPLETION || AbsMediaPlayer.MESSAGE_TYPE_ERROR==type)
		{
			// Resets seek and pause state so the next item starts from zero with no pause icon
			// pending.
			playing=false;
			Fseekto=0;
			mark=0;
			isPause=false;
			if(AbsMediaPlayer.MESSAGE_TYPE_ERROR==type)
			{
				String errorMessage="play error "+arg1;
				UtilsToast.makeToast(this, errorMessage).show();
			}
			DLog.d("redline", "onMessage mState.getState() = "+mState.getState());
			// VOD and series full screen fall back to their detail states and music asks its page
			// for the next track. EPG full returns to the EPG list, and every other state only
			// resets.
			switch(mState.getState()){
				case TVState.STATE_VOD_FULL:
					mState.setState(TVState.STATE_VOD_DETAIL);
					break;
				case TVState.STATE_TVSERIES_FULL:
					mState.setState(TVState.STATE_TVSERIES_DETAIL);
					break;
				case TVState.STATE_MUSIC:
					musicFragment.PlayNextAsyn();
					break;
				case TVState.STATE_EPG_FULL:
					mState.setState(TVState.STATE_EPG);
					televisionFragment.returnBack();
					break;
				default:
					break;
			}
		}
		else if(type==AbsMediaPlayer.MESSAGE_TYPE_START)
		{
			if((TVState.STATE_LIVE==mState.getState() || TVState.STATE_LIVE_FULL==mState.getState()))
			{
				televisionFragment.startGetEpg();
			}
		}
	}
	/**
	 * Checks run in order: the global gate, BACK releasing a key block, BACK closing the search
	 * box, then the per-state keys. Next come the shared keys, and anything left goes to super,
	 * which reaches onKeyDown, onKeyUp and onKeyLongPress.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Before the home page exists, during a popup animation, or while keys are blocked (except
		// BACK), keys are consumed and dropped.
		if(!initCompleteFlag ||SwithLangAnim || (StopKey && KeyEvent.KEYCODE_BACK!=event.getKeyCode())){ 	
			return true;
		}
		// BACK lifts a key block and hides the loading spinner, then goes on to be handled as a
		// normal BACK.
		if(StopKey && KeyEvent.KEYCODE_BACK==event.getKeyCode()){
			StopKey=false;
			hideLoding();
		}
		boolean ishandle = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		View rootview = getWindow().getDecorView();
		DLog.d("redline", " rootview.findFocus() = " + rootview.findFocus());
		// Only key-down events get the custom handling here. Key-up events go straight to super
		// and so to onKeyUp.
		if (action == KeyEvent.ACTION_DOWN) {
			if (SearchMode) {
				if (mSearch.getVisibility() == View.VISIBLE) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						switchSearchMode();
						return true;
					}
				}
			}

			switch (mState.getState()) {
			case TVState.STATE_LIVE:
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// With a current channel, BACK in the small window goes to full screen on that
					// channel and moves the list to its category. With none, BACK falls through to
					// the default handling.
					if (mcur_play_info != null) {
						ishandle=true;
						SwitchChannelInFullScreen(mcur_play_info,0);
						televisionFragment.goCurrentPlayCatogory();
					}
					break;
				case KeyEvent.KEYCODE_MENU:
					ishandle=true;
					televisionFragment.mHandler
							.sendEmptyMessage(BaseFragmentFour.SWITCH_EPG);
					break;
				}
				break;
			case TVState.STATE_EPG:
				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
					ishandle=true;
					televisionFragment.mHandler
							.sendEmptyMessage(BaseFragmentFour.SWITCH_EPG);
					// In STATE_EPG, MENU also restarts the current channel, with obj false as for
					// live play.
					if (mcur_play_info != null) {
						Message msg1=new Message();
						msg1.obj=false;
						msg1.what = MSG_START_PLAY;
						mHandler.sendMessage(msg1);
					}
					break;
				}
				break;
			case TVState.STATE_EPG_FULL:
				// BACK or MENU leaves the event and returns to STATE_EPG. OK refreshes the infobar
				// and its 10-second hide timer.
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
					mState.setState(TVState.STATE_EPG);
					televisionFragment.returnBack();
					ishandle=true;
				}
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
						|| keyCode == KeyEvent.KEYCODE_ENTER) {
					mHandler.removeMessages(MSG_HIDE_INFOBAR);
					mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
					mHandler.sendEmptyMessageDelayed(
							MSG_HIDE_INFOBAR, 10 * 1000);
					ishandle=true;
				}
				break;
			
			case TVState.STATE_LIVE_FULL:
				// 数字键输入频道号
				for (int i = KeyEvent.KEYCODE_0; i <= KeyEvent.KEYCODE_9; i++) {
					if (keyCode == i) {
						Message msg = new Message();
						msg.what = MSG_LIVE_KEY;
						msg.obj = String.valueOf((event.getKeyCode()-KeyEvent.KEYCODE_0));
						mHandler.sendMessage(msg);
						break;
					}
				}
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_PAGE_UP:
				{
					// UP asks the live page with DIRECTION_DOWN and DOWN asks with DIRECTION_UP. A
					// null result ends in the null-channel toast.
					EntityParentList mchannel= televisionFragment.getNextPlayData(TVFragmentTelevision.DIRECTION_DOWN);
					SwitchChannelInFullScreen(mchannel,0);
					ishandle=true;
					break;
				}
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_PAGE_DOWN:
				{	
					EntityParentList mchannel=televisionFragment.getNextPlayData(TVFragmentTelevision.DIRECTION_UP);
					SwitchChannelInFullScreen(mchannel,0);
					ishandle=true;
					break;
				}
				
				// Volume keys are not marked handled, so they also continue to the shared switch
				// and super.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					AM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_LOWER, 5);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					AM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
							AudioManager.ADJUST_RAISE, 5);
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					// OK while the infobar shows returns to the small-window STATE_LIVE. Otherwise it
					// shows the infobar and restarts its 10-second timer.
					if (home_tv_infobar_handle.getVisibility() == View.VISIBLE) {
						 Log.d("redline", "ok press , go to live");
						mHandler.removeMessages(MSG_HIDE_INFOBAR);
						mState.setState(TVState.STATE_LIVE);
						televisionFragment.returnBack();
					} else {
						Log.d("redline", "ok press , send show infobar 1111");
						mHandler.removeMessages(MSG_HIDE_INFOBAR);
						mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
						mHandler.sendEmptyMessageDelayed(
								MSG_HIDE_INFOBAR, 10 * 1000);
					}
					ishandle=true;
					break;
					
				}

				break;
			case TVState.STATE_VOD_FULL:
			case TVState.STATE_TVSERIES_FULL:
				// Up/down zapping applies only to series playback (STATE_TVSERIES_FULL). BACK below stops
				// playback in both states and drops the current item.
				if(mState.getState() == TVState.STATE_TVSERIES_FULL){
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_DPAD_UP:
						{
							// Asks the series detail page for a neighbouring episode, 0 for UP and
							// 1 for DOWN, and plays it full screen as type 2.
							TvSeriesPlayData  mchannelTV =tvSeriesDetail.getNextPlayData(0);
							SwitchChannelInFullScreen(mchannelTV,2);
							ishandle=true;
							break;
						}
					case KeyEvent.KEYCODE_DPAD_DOWN:
						{
							TvSeriesPlayData  mchannelTV =tvSeriesDetail.getNextPlayData(1);
							SwitchChannelInFullScreen(mchannelTV,2);
							ishandle=true;
							break;
						}
					}
				}
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					// Stops the player before changing state. The stored VOD or series item is
					// cleared so getPlayLink cannot reuse it.
					mplayer.stop();
					ishandle = true;
					if(mState.getState() == TVState.STATE_VOD_FULL){
						mcur_play_vod_info = null;
						mState.setState(TVState.STATE_VOD_DETAIL);
					}else{
						mcur_play_info_tvs = null;
						mState.setState(TVState.STATE_TVSERIES_DETAIL);
					}
					break;
				}
				
				break;
			}
			// Keys consumed by a state branch stop here. The rest are tried as shared keys.
			if (ishandle)
				return true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_PROG_GREEN:
				// MENU reaches here only outside STATE_LIVE and STATE_EPG, which consume it above.
				// Subtitle choice is tried first (full VOD or series with subtitles), and the
				// language filter popup is the fallback.
				if(!selectSubtitle())
					selectLang();
				break;
			case KeyEvent.KEYCODE_PROG_YELLOW:
			case KeyEvent.KEYCODE_F11:
				 switchSearchMode();
				break;
			case KeyEvent.KEYCODE_PROG_BLUE:
			case KeyEvent.KEYCODE_F12:
				 switch(mState.getState()){
					case TVState.STATE_LIVE:
					case TVState.STATE_EPG:
						televisionFragment.mHandler
						.sendEmptyMessage(BaseFragmentFour.SWITCH_FAV);
						break;
					case TVState.STATE_VOD:
						vodFragment.mHandler
						.sendEmptyMessage(BaseFragmentFour.SWITCH_FAV);
						break;
					case TVState.STATE_TVSERIES:
						TvSeriesFragment.mHandler
						.sendEmptyMessage(BaseFragmentFour.SWITCH_FAV);
						break;
					case TVState.STATE_MUSIC:
						musicFragment.mHandler
						.sendEmptyMessage(BaseFragmentFour.SWITCH_FAV);
						break;
					case TVState.STATE_RADIO:
						radioFragment.mHandler
						.sendEmptyMessage(BaseFragmentFour.SWITCH_FAV);
					 break;
					default:
						DLog.e("redline", "no this state");
						break;
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			// In STATE_LIVE and STATE_EPG these keys go to the live page. In STATE_LIVE_FULL they are
			// swallowed.
			case KeyEvent.KEYCODE_PAGE_UP: {
				// In the live list states, PAGE_UP and the next or fast-forward keys send
				// PAGE_DOWN to the live page. The previous and rewind group below sends PAGE_UP.
				if (mState.getState() == TVState.STATE_LIVE
						|| mState.getState() == TVState.STATE_EPG) {
					DLog.d("redline", "keycode = " + keyCode);
					televisionFragment.mHandler
							.sendEmptyMessage(BaseFragmentFour.PAGE_DOWN);
					return true;
				}else if(mState.getState() == TVState.STATE_LIVE_FULL){
					return true;
				}
				break;
			}
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
			case KeyEvent.KEYCODE_PAGE_DOWN: {
				if (mState.getState() == TVState.STATE_LIVE
						|| mState.getState() == TVState.STATE_EPG) {
					DLog.d("redline", "keycode = " + keyCode);
					televisionFragment.mHandler
							.sendEmptyMessage(BaseFragmentFour.PAGE_UP);
					return true;
				}else if(mState.getState() == TVState.STATE_LIVE_FULL){
				return true;	
				}
				break;
			}
			}
		}
		// Keys not consumed above get the standard handling, which also dispatches them to the
		// onKey callbacks below.
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
	        boolean handled = false;
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
	        case KeyEvent.KEYCODE_MEDIA_NEXT:
	        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
	            LongPress=true;
	            direction=true;
	            handler.postDelayed(runnable, 0);
	            handled = true;
	        break;
	        case KeyEvent.KEYCODE_DPAD_LEFT:
	        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
	        case KeyEvent.KEYCODE_MEDIA_REWIND:
	            LongPress=true;
	            direction=false;
	            handler.postDelayed(runnable, 0);
	            handled = true;
	        break;
	        }
	        return handled;
	    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(playing){
				switch (keyCode) {
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	            case KeyEvent.KEYCODE_MEDIA_NEXT:
	            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
	            	if(mState.getState() == TVState.STATE_TVSERIES_FULL || mState.getState() == TVState.STATE_VOD_FULL || mState.getState()==TVState.STATE_EPG_FULL){
	            		event.startTracking();
	            		if(event.getRepeatCount()==0){
	            			// Starts from mark when the bar holds a position the player has not
	            			// reached, for example after an earlier seek not yet applied.
	            			// Otherwise it starts from the player's reported position.
	            			if(mark!=mplayer.getCurrentPosition())Fseekto=mark;
	            			else Fseekto=mplayer.getCurrentPosition();
	            			LongPress=false;direction=false;
	            			mHandler.removeMessages(MSG_HIDE_INFOBAR);
							mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
	            		}
	            		return true;
	            	}
	            	break;
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
	            case KeyEvent.KEYCODE_MEDIA_REWIND:
	            	if(mState.getState() == TVState.STATE_TVSERIES_FULL || mState.getState() == TVState.STATE_VOD_FULL || mState.getState()==TVState.STATE_EPG_FULL){
	            		event.startTracking();
	            		if(event.getRepeatCount()==0){
	            			DLog.d("redline", "onKeyDown forward invoke!");
	            			if(mark!=mplayer.getCurrentPosition())Fseekto=mark;
	            			else Fseekto=mplayer.getCurrentPosition();
	            			LongPress=false;direction=true;
	            			mHandler.removeMessages(MSG_HIDE_INFOBAR);
	    					mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
	            		}
	            		return true;
	            	}
	            	break;
	            }
	  }
	        return super.onKeyDown(keyCode, event);
	    }
	 @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(playing){
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
	            case KeyEvent.KEYCODE_MEDIA_REWIND:
	            	if(mState.getState()== TVState.STATE_TVSERIES_FULL || mState.getState()== TVState.STATE_VOD_FULL|| mState.getState()==TVState.STATE_EPG_FULL){
	            		if(!LongPress)
	            			SeekToVideo(30,false);
	            		LongPress=false;
	            		mplayer.seekTo(Fseekto);
	            		handler.removeCallbacks(runnable);
	            	}
	            	// Starts the 10-second hide timer on release in any state while playing.
	            	mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFOBAR, 10*1000);
	                break;
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	            case KeyEvent.KEYCODE_MEDIA_NEXT:
	            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
	            	DLog.d("redline", "onKeyUp back invoke!");
	            	if(mState.getState()== TVState.STATE_TVSERIES_FULL || mState.getState()== TVState.STATE_VOD_FULL|| mState.getState()==TVState.STATE_EPG_FULL){
	            		if(!LongPress)
	            			SeekToVideo(30, true);
	            		LongPress=false;
	            		mplayer.seekTo(Fseekto);
	            		handler.removeCallbacks(runnable);
	            	}
	            	mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFOBAR, 10*1000);
	                break;
	            case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
	    			if(mState.getState()==TVState.STATE_TVSERIES_FULL || mState.getState()==TVState.STATE_VOD_FULL){
	    				mHandler.removeMessages(MSG_HIDE_INFOBAR);
    					mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
    					mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFOBAR,10*1000);
	    			}
	    			break;
	    		// Play/pause toggles on key up in the three full playback states.
	    		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
	    			if(mState.getState()==TVState.STATE_TVSERIES_FULL || mState.getState()==TVState.STATE_VOD_FULL|| mState.getState()==TVState.STATE_EPG_FULL){
	    				 mHandler.sendEmptyMessage(MSG_START_PAUSE_RESUME);
	    				}
	    			break;
	    	}}

	        return super.onKeyUp(keyCode, event);
	    }

	/**
	 * A null argument leaves that title's current text unchanged.
	 */
	private void changeTitles(String main, String sub) {
		if (main != null)
			mainTitle.setText(main);
		if (sub != null) {
			subTitle.setText(sub);
		}
	}

	
	/**
	 * Runs from MSG_STATE_CHANGE with the state captured when the observer was notified. It sets
	 * which areas are visible, the video window size and the titles for that state.
	 */
	private void handleState(int state) {
		DLog.d("redline", "handle state = " + mState.getState());
		switch (state) {
		case TVState.STATE_HOME:
			// switchSearchMode reads mState, and in STATE_HOME it only closes an open search box.
			switchSearchMode();
			// Drops pending play requests from pages (actions 2, 3 and 4 and MSG_START_PLAY), so a
			// delayed play does not restart video after returning home.
			mHandler.removeMessages(4);
			mHandler.removeMessages(2);
			mHandler.removeMessages(3);
			mHandler.removeMessages(MSG_START_PLAY);
			mplayer.stop();
			pause_flag.setVisibility(View.GONE);
			tv_second_handle.setScaleX(1.0f);
			tv_second_handle.setScaleY(1.0f);
			tv_second_handle.setPadding(0,0,0,0);
			mcur_play_info = null;
			mcur_play_event_info = null;
			mcur_play_sound_info = null;
			play_handle.setVisibility(View.INVISIBLE);
			play_holder.setVisibility(View.INVISIBLE);
			home_infobar_handle.setVisibility(View.GONE);
			home_tv_infobar_handle.setVisibility(View.GONE);
			epb.setVisibility(View.INVISIBLE);
			home_content_handle.setVisibility(View.VISIBLE);
			setTitlesVisible(false, false);
			break;
		case TVState.STATE_LIVE:
			 epb.setVisibility(View.INVISIBLE);
			 home_infobar_handle.setVisibility(View.GONE);
			 home_tv_infobar_handle.setVisibility(View.GONE);
			 home_content_handle.setVisibility(View.VISIBLE);
			 play_handle.setVisibility(View.VISIBLE);
			 play_holder.setVisibility(View.VISIBLE);
			 // The small-window live layout enlarges the second area by 1.3 with a 28 dp left pad.
			 // STATE_HOME resets both.
			 tv_second_handle.setScaleX(1.3f);
			 tv_second_handle.setScaleY(1.3f);
			 tv_second_handle.setPadding(Utils.dipToPx(this, 28),0,0,0);
			 channelNo.setVisibility(View.INVISIBLE);
			 SwitchVideoWindow(false);
			 setTitlesVisible(true,true);
			 pause_flag.setVisibility(View.GONE);
			break;
		// STATE_EPG_FULL falls through into STATE_LIVE_FULL: it gets the same full-window live
		// layout, plus the event progress bar.
		case TVState.STATE_EPG_FULL:
			epb.setVisibility(View.VISIBLE);
		case TVState.STATE_LIVE_FULL:
			 pause_flag.setVisibility(View.GONE);
			 // Because switchSearchMode reads mState, this closes an open search box in
			 // STATE_LIVE_FULL. In STATE_EPG_FULL it has no effect.
			 switchSearchMode();
			 SwitchVideoWindow(true);
			 home_tv_infobar_handle.setVisibility(View.VISIBLE);
			 home_content_handle.setVisibility(View.GONE);
			 setTitlesVisible(false, false);
			 pb.setVisibility(View.INVISIBLE);
			 play_handle.setVisibility(View.VISIBLE);
			 play_holder.setVisibility(View.VISIBLE);
			break;
		case TVState.STATE_VOD:
		case TVState.STATE_TVSERIES:
			setTitlesVisible(true, true);
			break;
		// Leaving full playback stops the player and shows the detail page's content again.
		case TVState.STATE_VOD_DETAIL:
		case TVState.STATE_TVSERIES_DETAIL:
			pause_flag.setVisibility(View.GONE);
			mplayer.stop();
			play_handle.setVisibility(View.INVISIBLE);
			play_holder.setVisibility(View.INVISIBLE);
			play_handle.refreshDrawableState();
			home_infobar_handle.setVisibility(View.GONE);
			home_content_handle.setVisibility(View.VISIBLE);
			setTitlesVisible(true, true);
			break;
		case TVState.STATE_VOD_FULL:
		case TVState.STATE_TVSERIES_FULL:
			 pause_flag.setVisibility(View.GONE);
			 SwitchVideoWindow(true);
			 home_infobar_handle.setVisibility(View.VISIBLE);
			 home_content_handle.setVisibility(View.GONE);
			 play_handle.setVisibility(View.VISIBLE);
			 play_holder.setVisibility(View.VISIBLE);
			 pb.setVisibility(View.VISIBLE);
			break;
		case TVState.STATE_MUSIC:
		case TVState.STATE_RADIO:
			play_handle.setVisibility(View.INVISIBLE);
			home_infobar_handle.setVisibility(View.INVISIBLE);
			home_content_handle.setVisibility(View.VISIBLE);
			setTitlesVisible(true, true);
			break;
		case TVState.STATE_SETTINGS:
			play_handle.setVisibility(View.INVISIBLE);
			home_infobar_handle.setVisibility(View.INVISIBLE);
			home_content_handle.setVisibility(View.VISIBLE);
			setTitlesVisible(true, false);
			break;
		case TVState.STATE_EPG:
			setTitlesVisible(true, true);
			home_infobar_handle.setVisibility(View.GONE);
			home_tv_infobar_handle.setVisibility(View.GONE);
			home_content_handle.setVisibility(View.VISIBLE);
			tv_second_handle.setScaleX(1.3f);
			tv_second_handle.setScaleY(1.3f);
			tv_second_handle.setPadding(Utils.dipToPx(this, 28),0,0,0);
			play_handle.setVisibility(View.INVISIBLE);
			play_holder.setVisibility(View.INVISIBLE);
			epb.setVisibility(View.INVISIBLE);
			epb.setProgress(0);
			mplayer.stop();
			 pause_flag.setVisibility(View.GONE);
			 break;
		}
	}

	/**
	 * The subtitle and divider can show only together with the main title. With mflag false all
	 * three are hidden.
	 */
	private void setTitlesVisible(boolean mflag, boolean sflag) {
		if (mflag) {
			mainTitle.setVisibility(View.VISIBLE);

			if (sflag) {
				titleDivider.setVisibility(View.VISIBLE);
				subTitle.setVisibility(View.VISIBLE);
			} else {
				titleDivider.setVisibility(View.INVISIBLE);
				subTitle.setVisibility(View.INVISIBLE);
			}
		} else {
			mainTitle.setVisibility(View.INVISIBLE);
			titleDivider.setVisibility(View.INVISIBLE);
			subTitle.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Posts instead of calling handleState directly, so layout changes run on the handler after
	 * the code that changed the state has finished.
	 */
	private Observer mstateObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			Message msg = new Message();
			msg.what = MSG_STATE_CHANGE;
			msg.arg1 = ((TVState) observable).getState();
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Stops the status bar updates and releases the player. mplayer is nulled after release.
	 */
	@Override
	protected void onDestroy() {
		if (statusbarView != null) {
			statusbarView.onStatusBarPause();
		}
		if(mplayer!=null){
			mplayer.release();
			mplayer=null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onFragmentMessage(int action, int type, Object data) {
		DLog.d("redline", "home onFragmentMessage action = " + action + " type = "
				+ type + "data = " + data);
		Message msg = new Message();
		msg.what = action;
		msg.arg1 = type;
		msg.obj = data;
		mHandler.sendMessage(msg);
	}

	/**
	 * Replaces the content container with fg under its tag, using fade animations, and adds the
	 * change to the back stack.
	 */
	private void changeFragment(Fragment from, Fragment fgcur, Fragment fg,
			String tag) {
		mFragmentTransaction = mFragmentManagerSupport.beginTransaction();
		mFragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		mFragmentTransaction.replace(R.id.tv_main_content_ll, fg, tag);
		mFragmentTransaction.addToBackStack(null);
		mFragmentTransaction.commit();

	}

	/**
	 * 向服务器获取数据的fragment只有在登陆之后使用.
	 * 
	 * @param which
	 * @return
	 */
	private boolean judgeFragmentAvaliable(int which) {
		boolean result = true;
		switch (which) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
			result = loginSucessFlag;
			break;
		}
		return result;
	}

	/**
	 * Fills the VOD/series infobar lines. A value that is null or the text "null" counts as
	 * missing. The year shows only when a category does, and the subtitle line only when a
	 * language does. The player's external subtitle file is set to the item's subtitle link or
	 * cleared. Example: category "Drama", no year, language "en", subtitle link present gives
	 * category, audio and subtitle lines shown, the year hidden and the file loaded.
	 */
	private void setPlayInfo(CombinedPlayData data) {
		boolean tempFlag=false;
		DLog.i("redline", "getCategory() = "+data.getCategory());
		if (data.getCategory() != null && !data.getCategory().equalsIgnoreCase("null")) {
			infothrtitle.setVisibility(View.VISIBLE);
			infothrtitle.setText(data.getCategory());
			tempFlag = true;
		} else {
			infothrtitle.setVisibility(View.GONE);
		}
		DLog.d("redline","data.getYear() = " + data.getYear());
		if (tempFlag && data.getYear() != null && !data.getYear().equalsIgnoreCase("null")) {
			infodivderO.setVisibility(View.VISIBLE);
			infotimetitle.setVisibility(View.VISIBLE);
			infotimetitle.setText(data.getYear());
		} else {
			infodivderO.setVisibility(View.GONE);
			infotimetitle.setVisibility(View.GONE);
		}
		DLog.d("redline", "data.getLanguage() = "+data.getLanguage());
		if (data.getLanguage() != null && !data.getLanguage().equalsIgnoreCase("null")) {
			infofiftitle.setVisibility(View.VISIBLE);
			 StringBuffer sb = new StringBuffer();
		        sb.append("<b>Audio : </b>").append(data.getLanguage());
		        Spanned span = Html.fromHtml(sb.toString());
			infofiftitle.setText(span);
			tempFlag = true;
		} else {
			// From here tempFlag reflects only the language, regardless of the category.
			tempFlag= false;
		}
		if (tempFlag) {
			if (data.getSubtitle() != null && !data.getSubtitle().equalsIgnoreCase("null")) {
				infodivderT.setVisibility(View.VISIBLE);
				infosixtitle.setVisibility(View.VISIBLE);
				StringBuffer sb = new StringBuffer();
		        sb.append("<b>Subtitle : </b>").append(data.getSubtitleLanguage());
		        Spanned span = Html.fromHtml(sb.toString());
				infosixtitle.setText(span);
		        mplayer.setExtSubtitleFile(data.getSubtitle());
			} else {
				mplayer.setExtSubtitleFile(null);
				infodivderT.setVisibility(View.GONE);
				infosixtitle.setVisibility(View.GONE);
			}
		}else{
			mplayer.setExtSubtitleFile(null);
			infodivderT.setVisibility(View.GONE);
			infosixtitle.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOGIN_START: {
			checkIPServers();
			break;
		}
		case MSG_LOGIN_SUCCESS: {
			UtilsToast.makeToast(getBaseContext(), R.string.success).show();
			loginSucessFlag = true;
			ControlHttp.getInstance(this);
			// The user code is taken from the first login entry and saved only when it is
			// non-empty.
			if (ControlHttp.mListLogin.size() > 0) {
				ControlHttp.getInstance(this);
				m_userCode = ControlHttp.mListLogin.get(0).getUserCode();
				// Only a non-empty code is saved.
				if (m_userCode != null && !TextUtils.isEmpty(m_userCode)) {
					UtilsPath.setUserCode(m_userCode);
				}
			}
			DLog.d("redline", " login sus settingsFragment = " + settingsFragment);
			// A settings page on screen is refreshed. Otherwise a launch extra opens the VOD page
			// once, and startMode is reset so it happens only once.
			if (settingsFragment != null && mState.getState() == TVState.STATE_SETTINGS) {
				settingsFragment.loginInfo();
			}else if(startMode!=-1 && mState.getState()==TVState.STATE_HOME) {			
				Message msgc=new Message();
				msgc.what = 0;
				msgc.arg1 = 1;
				mHandler.sendMessage(msgc);
				startMode=-1;
			}
			break;
		}
		// Ends the boot screen, shows the status bar and home page, and from then on lets keys
		// through.
		case MSG_TIME_OUT:
			statusbarView.setVisibility(View.VISIBLE);
			img_logo.setVisibility(View.GONE);
			boot_handle.setVisibility(View.GONE);
			enterHome();
			initCompleteFlag=true;
			break;
		case MSG_HIDE_INFOBAR:
			// The full live and EPG screens use their own infobar; other states hide the general
			// one.
			if(mState.getState()==TVState.STATE_LIVE_FULL || mState.getState()==TVState.STATE_EPG_FULL){
				home_tv_infobar_handle.setVisibility(View.GONE);
				nameInBar.clearFocus();
			}else{
			home_infobar_handle.setVisibility(View.GONE);
			}
			channelNo.setVisibility(View.INVISIBLE);
			time_shift.setVisibility(View.GONE);
			break;
		case MSG_START_ANIMATION:
			startAnimation();
			break;
		case MSG_LOGIN_FAIL: 
			// Each failure restarts from the server check until the counter is used up. With 3
			// retries, the fourth failure shows the toast.
			if (loginTimes == 0) {
				UtilsToast.makeToast(getBaseContext(), R.string.fail).show();
			} else {
				loginTimes--;
				mHandler.sendEmptyMessage(MSG_LOGIN_START);
			}
			break;
		// Page switch. arg1 selects the page, each page is created once and reused, and pages that
		// need login are refused with a toast until then.
		case 0: { // 切换页面
			if (!judgeFragmentAvaliable(msg.arg1)) {
				UtilsToast.makeToast(getBaseContext(), R.string.login_first)
						.show();
				break;
			}
			Fragment findFragmentByTag;
			switch (msg.arg1) {
			case 0:
			{
				if (televisionFragment == null) {
					televisionFragment = new TVFragmentTelevision();
					televisionFragment.setCallback(this);
					televisionFragment.setState(mState);
				}
				findFragmentByTag = mFragmentManagerSupport
						.findFragmentByTag("fragmentTelevision");
				changeFragment(null, findFragmentByTag, televisionFragment,
						"fragmentTelevision");
				break;
				}
			case 1: {
				if (vodFragment == null) {
					vodFragment = new TVFragmentVod();
					vodFragment.setCallback(this);
					vodFragment.setState(mState);
				}
				findFragmentByTag = mFragmentManagerSupport
						.findFragmentByTag("fragmenVod");
				changeFragment(null, findFragmentByTag, vodFragment,
						"fragmenVod");
				break;
			}

			case 2: {
				if (TvSeriesFragment == null) {
					TvSeriesFragment = new TVFragmentTvseries();
					TvSeriesFragment.setCallback(this);
					TvSeriesFragment.setState(mState);
				}
				findFragmentByTag = mFragmentManagerSupport
						.findFragmentByTag("fragmenSeries");
				Fragment from = mFragmentManagerSupport
						.findFragmentByTag("fragmenTVDetail"); //tv Detail tag
				changeFragment(from, findFragmentByTag, TvSeriesFragment,
						"fragmenSeries");
				break;
			}

			// Opens a local video player: a device-specific file list activity for two device
			// names, or a generic video VIEW intent otherwise. A missing activity ends in the
			// no_exist toast.
			case 3: { // 本地视频播放器
				try {
					Intent mIntent = new Intent();  
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					String device=Build.DEVICE; 
					ComponentName comp = null;
					if(device.equalsIgnoreCase("m201")){
						comp = new ComponentName("com.meson.videoplayer", "com.meson.videoplayer.FileList");
					}else if (device.equalsIgnoreCase("p231")){
						comp = new ComponentName("com.droidlogic.videoplayer", "com.droidlogic.videoplayer.FileList");
					}else{
						 mIntent.setAction(Intent.ACTION_VIEW);
						 mIntent.setType("video/*");
					}
					mIntent.setComponent(comp);  
					startActivity(mIntent);  
				} catch (Exception e) {
					UtilsToast.makeToast(getBaseContext(), R.string.no_exist)
							.show();
					e.printStackTrace();
				}
				break;
			}

			case 4:
				if (musicFragment == null) {
					musicFragment = new TVFragmentMusic();
					musicFragment.setCallback(this);
					musicFragment.setState(mState);
				}
				findFragmentByTag = mFragmentManagerSupport
						.findFragmentByTag("fragmenMusic");
				changeFragment(null, findFragmentByTag, musicFragment,
						"fragmenMusic");
				break;

			case 5:
				if (radioFragment == null) {
					radioFragment = new TVFragmentRadio();
					radioFragment.setCallback(this);
					radioFragment.setState(mState);
				}
				changeTitles(getString(R.string.tl_radio), null);
				findFragmentByTag = mFragmentManagerSupport
						.findFragmentByTag("fragmenRadio");
				changeFragment(null, findFragmentByTag, radioFragment,
						"fragmenRadio");
				break;
			case 6:
				if (settingsFragment == null) {
					settingsFragment = new TVFragmentSettings();
					settingsFragment.setCallback(this);
					settingsFragment.setState(mState);
				}
				changeTitles(getString(R.string.tl_settings), null);
				findFragmentByTag = mFragmentManagerSupport
						.findFragmentByTag("fragmentSettings");
				changeFragment(null, findFragmentByTag, settingsFragment,
						"fragmentSettings");
				break;
			case 7: {
				mSearch.setVisibility(View.GONE);
				if (vodDetailFragment == null) {
					vodDetailFragment = new TVFragmentVodDetail();
					vodDetailFragment.setCallback(this);
					vodDetailFragment.setState(mState);
				}
				// The page reads the chosen item from a static field, so it is set before the page
				// is shown.
				TVFragmentVodDetail.parentInfo=(EntityParentList) msg.obj;
				setTitlesVisible(true,true);
				changeTitles(getString(R.string.tl_vod), null);
				findFragmentByTag = mFragmentManagerSupport
						.findFragmentByTag("fragmenVodDetail");
				changeFragment(null, findFragmentByTag, vodDetailFragment,
						"fragmenVodDetail");
				break;
			}
			case 8: {
				mSearch.setVisibility(View.GONE);
				TVFragmentTVSeriesDetail.parentInfo=(EntityParentList) msg.obj ;
				if(tvSeriesDetail==null){
				tvSeriesDetail = new TVFragmentTVSeriesDetail();
				tvSeriesDetail.setCallback(this);
				tvSeriesDetail.setState(mState);
				}
				setTitlesVisible(true,true);
				changeTitles(getString(R.string.tl_tvseries), null);
				findFragmentByTag = mFragmentManagerSupport
						.findFragmentByTag("fragmenTVDetail");
				changeFragment(null, findFragmentByTag, tvSeriesDetail,
						"fragmenTVDetail");
				break;
			}
			}
			break;
		}
		case MSG_START_PLAY: {
			// The link is chosen from the current state (getPlayLink), so the state and its
			// matching mcur_play_* field must be set before this message is handled. obj must be a
			// Boolean.
			DLog.d("redline","ready to play! url = "+getPlayLink());
			mplayer.play(getPlayLink(),(Boolean)msg.obj,mState.getState());
			isPause=false;
			judgeInfoBar();
			break;
		}
		
		// In live full the infobar shows the clock and the current EPG event of the channel. In
		// EPG full it shows the time-shift icon and the event being played, which case 3 type 10
		// must have stored.
		case MSG_SHOW_INFOBAR:
			channelNo.clearAnimation();
			if(mState.getState()==TVState.STATE_LIVE_FULL){
				channelNo.setVisibility(View.VISIBLE);
				home_tv_infobar_handle.setVisibility(View.VISIBLE);
				nameInBar.requestFocusFromTouch();
				Date date = new Date(System.currentTimeMillis());
				timeInBar.setText(Utils.GetFormatTime(date));
				dateInBar.setText(Utils.GetFormatDate(date));
				EntityEvent event = getCurrentPlayEvent();
				setEventInfo(event);
			}else if(mState.getState()== TVState.STATE_EPG_FULL){
				channelNo.setVisibility(View.GONE);
				time_shift.setVisibility(View.VISIBLE);
				home_tv_infobar_handle.setVisibility(View.VISIBLE);
				nameInBar.requestFocusFromTouch();
				Date date = new Date(System.currentTimeMillis());
				timeInBar.setText(Utils.GetFormatTime(date));
				dateInBar.setText(Utils.GetFormatDate(date));
				EntityEvent event=mcur_play_event_info.event;
				setEventInfo(event);
			}else{
				channelNo.setVisibility(View.INVISIBLE);
				home_infobar_handle.setVisibility(View.VISIBLE);
			}
			Log.d("redline", "MSG_SHOW_INFOBAR mState.getState() = "+mState.getState());
			break;
		case MSG_STATE_CHANGE:
			handleState(msg.arg1);
			break;
		case MSG_SEEKTO_BAR:{
			// Skipped during a long press or while statue is set. Negative positions are ignored.
			// mark follows the bar so the next seek starts from here.
			int i = mplayer.getCurrentPosition();
			if (i >= 0 && !statue&&!LongPress) {
				mark=i;
				if(mState.getState()==TVState.STATE_EPG_FULL){
					epb.setProgress(i);
				}else{
				pb.setProgress(i);
				timecur.setText(secToTime(mplayer.getCurrentPosition()));
				timetot.setText(secToTime(mplayer.getDuration()));
				}
	    	
			}
			break;
		}
		// Shows the pending Fseekto on the bar while seeking, before the player has seeked.
		case MSG_SEEKTO_SYNCBAR:{
			if(mState.getState()==TVState.STATE_EPG_FULL){
				epb.setProgress(Fseekto);
			}else{
			pb.setProgress(Fseekto);
			timecur.setText(secToTime(Fseekto));
			}
			break;
		}
		// Page action 1 shares this branch, so its obj must be a Title.
		case 1:
		case MSG_SET_TITLE: {
			Title mt = (Title) msg.obj;
			changeTitles(mt.getMain(), mt.getSub());
			break;
		}

		// Each digit cancels the pending lookup and restarts the wait. Four digits switch at once;
		// otherwise the switch comes 1 s after the last digit. Example: 1 then 2 within a second
		// looks up channel 12 one second after the 2.
		case MSG_LIVE_KEY:{
			mHandler.removeMessages(MSG_UPDATE_CHANNEL_NO);
			channelNo.clearAnimation();
			channelNo.setAlpha(1f);
			channelNo.setVisibility(View.VISIBLE);
			channelNumber+=msg.obj;
			channelNo.setText(channelNumber);
			if(channelNumber.length()==4){
				mHandler.sendEmptyMessage(MSG_UPDATE_CHANNEL_NO);
			}else{
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CHANNEL_NO, 1000);
			}
			break;
		}
		case MSG_UPDATE_CHANNEL_NO:{
			// channelNumber holds only digits, at most four, so the parse succeeds. It is cleared
			// before switching, so the next entry starts empty.
			EntityParentList mchannel= televisionFragment.getChannelByNumber(Integer.valueOf(channelNumber));
			channelNumber="";
			SwitchChannelInFullScreen(mchannel,0);
			break;
		}
		case MSG_START_PAUSE_RESUME:
		{
			// Resuming hides the infobar at once. Pausing shows it for 8 s and shows the pause
			// icon.
			if(isPause){
				isPause=false;
				mplayer.resume();
				pause_flag.setVisibility(View.GONE);
				mHandler.sendEmptyMessage(MSG_HIDE_INFOBAR);
				
			}else{
				mHandler.removeMessages(MSG_HIDE_INFOBAR);
				mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFOBAR,8*1000);
				mplayer.pause();
				pause_flag.setVisibility(View.VISIBLE);
				isPause=true;
				
			}
			break;
		}
		case MSG_SUB_HIDE_SHOW:
			playSubTitle.setVisibility(msg.arg1);
			break;
		// Small-window live play. The same channel is ignored. Each request replaces any pending
		// start and plays 500 ms later, so quickly browsing channels plays only the last one.
		case 2: { // 小窗口播放直播
			if (mcur_play_info != null && mcur_play_info.equals(msg.obj))
				break;
			mcur_play_info = (EntityParentList) msg.obj;
			mState.setState(TVState.STATE_LIVE);
			mHandler.removeMessages(MSG_START_PLAY);
			Message msg1=new Message();
			msg1.what = MSG_START_PLAY;
			msg1.obj=false;
			mHandler.sendMessageDelayed(msg1, 500);
			break;

		}
		// Full-screen play. Any pending start is dropped, the item and state are stored for type 0
		// (live), 1 (VOD), 2 (series) or 10 (EPG event), and the infobar fields are filled.
		case 3: { // 全屏播放
			mHandler.removeMessages(MSG_START_PLAY);
			Message msg1 = new Message();
			switch (msg.arg1) {
			case 0: {
				mcur_play_info = (EntityParentList) msg.obj;
				if(mState.getState()!=TVState.STATE_LIVE_FULL){
					mState.setState(TVState.STATE_LIVE_FULL);
				}
				Log.d("redline", "MESSAGE_TYPE_LIVE");
				channelNo.setText(mcur_play_info.getChannelId());
				noInBar.setText(mcur_play_info.getChannelId());
				nameInBar.setText(mcur_play_info.getName());
				catogoryInBar.setText(mcur_play_info.getCategory());
				langInBar.setText(mcur_play_info.getLanguage());
				channelNo.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mcur_play_info.getLogoUrl())){
					tvchannellogo.setVisibility(View.VISIBLE);
				Picasso.with(HomeActivity.this)
				.load(mcur_play_info.getLogoUrl())
				.config(Bitmap.Config.RGB_565)
				.placeholder(R.drawable.home_music)
				.into(tvchannellogo);
				}else{
					tvchannellogo.setVisibility(View.GONE);
				}
				msg1.obj=false;
				break;
			}
			case 1: {
				// The state is set before the item is stored. handleState runs later from its own
				// message and MSG_START_PLAY reads the item afterwards, so both see it.
				mState.setState(TVState.STATE_VOD_FULL);
				ProgressColorVod();
				mcur_play_vod_info = (VodPlayData) msg.obj;
				DLog.d("redline", "msg.obj = "+msg.obj);
				infoMainTitle.setText(mcur_play_vod_info.getProgramName());
				setPlayInfo(mcur_play_vod_info);
				tvnl.setVisibility(View.INVISIBLE);
				infosubtitle.setVisibility(View.INVISIBLE);
				tvinfotitle.setVisibility(View.VISIBLE);
				tvtime.setVisibility(View.VISIBLE);
				msg1.obj = true;
				break;
			}
			case 2: {
				if (mState.getState() != TVState.STATE_TVSERIES_FULL){
					mState.setState(TVState.STATE_TVSERIES_FULL);
				}
				ProgressColorSeries();
				mcur_play_info_tvs = (TvSeriesPlayData) msg.obj;
				infoMainTitle.setText(mcur_play_info_tvs.getProgramName());
				infosubtitle.setVisibility(View.VISIBLE);
				infosubtitle.setText(mcur_play_info_tvs.getEpisodeName()+" - Season "+ mcur_play_info_tvs.getSeason()+" / "+"Episodes "+ mcur_play_info_tvs.getNumber());
				DLog.v("mcur_play="+mcur_play_info_tvs.getSeason());
				setPlayInfo(mcur_play_info_tvs);
				tvinfotitle.setVisibility(View.VISIBLE);
				tvnl.setVisibility(View.INVISIBLE);
				tvtime.setVisibility(View.VISIBLE);
				msg1.obj = true;
				break;
			}
			case 10: {
				if(mState.getState()!=TVState.STATE_EPG_FULL){
					mState.setState(TVState.STATE_EPG_FULL);
				}
				mcur_play_event_info = (EventPlayData) msg.obj;
				Log.d("redline", "MESSAGE_TYPE_EPG_FULL");
				noInBar.setText(mcur_play_event_info.channel.getChannelId());
				nameInBar.setText(mcur_play_event_info.channel.getName());
				catogoryInBar.setText(mcur_play_event_info.channel.getCategory());
				langInBar.setText(mcur_play_event_info.channel.getLanguage());
				channelNo.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mcur_play_event_info.channel.getLogoUrl())){
					tvchannellogo.setVisibility(View.VISIBLE);
				Picasso.with(HomeActivity.this)
				.load(mcur_play_event_info.channel.getLogoUrl())
				.config(Bitmap.Config.RGB_565)
				.placeholder(R.drawable.home_music)
				.into(tvchannellogo);
				}else{
					tvchannellogo.setVisibility(View.GONE);
				}
				msg1.obj = true;
				break;
			}
			}
			msg1.what = MSG_START_PLAY;
			msg1.arg1 = 0;
			msg1.arg2=msg.arg2;
			// VOD, series and EPG items start at once. Live channels start after 250 ms, so that
			// fast zapping plays only the last channel.
			if((Boolean) msg1.obj){
				mHandler.sendMessage(msg1);
			}else{
				mHandler.removeMessages(MSG_START_PLAY);
				mHandler.sendMessageDelayed(msg1, 250);
			}
			break;
		}
		// Music or radio play. The same item is ignored. The link comes from mcur_play_sound_info
		// only in STATE_MUSIC or STATE_RADIO, so the page must already be in one of them.
		case 4: { // 播放音乐或电台
			Message msgs = new Message();
			if (mcur_play_sound_info != null && mcur_play_sound_info.equals(msg.obj))
				break;
			mcur_play_sound_info = (EntityParentList) msg.obj;
			msgs.what = MSG_START_PLAY;
			mHandler.sendMessageDelayed(msgs, 250);
			// obj is set after queuing, which still works because the message is read only when
			// delivered 250 ms later.
			msgs.obj=false;
			break;
		}
		// Stores the new user code in the field and in UtilsPath.DEFAULT_USER_CODE, then logs in
		// again from the server check.
		case 5: // 更新用户码后重新登陆
			if (msg.obj != null) {
				m_userCode = (String) msg.obj;
				UtilsPath.DEFAULT_USER_CODE = m_userCode;
				mHandler.sendEmptyMessage(MSG_LOGIN_START);
			}
			break;
		case 6: // 屏蔽按键
			// obj must be a Boolean. With arg1 9 the loading spinner follows the block state.
			StopKey = (Boolean) msg.obj;
			if (msg.arg1 == 9 && StopKey) {
				showLoding();
			} else if (msg.arg1 == 9 && !StopKey) {
				hideLoding();
			}
			break;
		case 7: // 暂停音乐或电台: the page has just set its track not playing
			mplayer.pause();
			break;
		case 8: // and playing again
			mplayer.resume();
			break;
		case 9:
			switchSearchMode();
			break;
		// Opens the language filter popup for the current list state.
		case 10:
			selectLang();
			break;
		case 11: // 解码方式改变
			// A new player starts without a display, so it is attached; the kept one has it already.
			AbsMediaPlayer old = mplayer;
			getMediaplayer();
			if (mplayer == old)
				break;
			mplayer.setDisplay(play_holder);
			mplayer.setSubTitleDisplay(playSubTitle);
			break;
		// arg1 0 reports that no channel is available.
		case 12:
			switch (msg.arg1) {
			case 0:
				UtilsToast.makeToast(getBaseContext(),getBaseContext().getString(R.string.channel_null)).show();
				break;

			default:
				break;
			}
			break;
			
		// Refreshes the infobar's event fields for the current live channel.
		case 13:
			EntityEvent event = getCurrentPlayEvent();
			setEventInfo(event);
			break;
		}
		return false;
	}

	/**
	 * check the specific package is exsit or not.
	 * 
	 * @param packageName
	 * @return
	 */
	public boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * EPG data is keyed by channel id, then by the date string for now. Utils.getCurEvent gets the
	 * current time in seconds. Returns null with no current channel or no EPG for it.
	 */
	private EntityEvent getCurrentPlayEvent() {
		EntityEvent event = null;
		if (mcur_play_info != null) {
			String id = mcur_play_info.getId();
			String key = Utils.getdate(System.currentTimeMillis());
			Log.d("redline", " getCurrentPlayEvent key = " + key);
			Map<String, List<EntityEvent>> map = ControlHttp.mMapEpg.get(id);
			if (map != null && map.size() > 0) {
				Log.d("redline", " getCurrentPlayEvent map = " + map.size());
				List<EntityEvent> mlist = map.get(key);
				event = Utils.getCurEvent(mlist, System.currentTimeMillis() / 1000);
			}

		}
		return event;
	}

	/**
	 * Picks text for the title and then the description: an entry matching the device language
	 * wins; otherwise "en"; otherwise the last other entry seen. Example: keys fr, en, de with
	 * device language zh gives the en value. Start and end are in seconds and are turned into
	 * milliseconds for display. A null event blanks the fields.
	 */
	private void setEventInfo(EntityEvent event) {
		if (event != null) {
			String result = null;
			String en = null;
			String anyOne = null;
			@SuppressWarnings("rawtypes")
			Iterator itt = event.getTitle().entrySet().iterator();
			while (itt.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, String> strMap = (Map.Entry<String, String>) itt
						.next();
				if (strMap.getKey().equalsIgnoreCase(lang)) {
					result = strMap.getValue(); // prior to use
					break;
				}
				if (strMap.getKey().equalsIgnoreCase("en")) {
					en = strMap.getValue(); // second
					continue;
				}
				anyOne = strMap.getValue(); // any one
			}
			if (result == null) {
				if (en == null)
					result = anyOne;
				else
					result = en;
			}
			eventTitleInBar.setText(result);
			result = null;en = null;anyOne = null; //must clean
			Iterator itd = event.getDesc().entrySet().iterator();
			while (itd.hasNext())
			{
				@SuppressWarnings("unchecked")
				Map.Entry<String, String> strMap = (Map.Entry<String, String>) itd
						.next();
				if (strMap.getKey().equalsIgnoreCase(lang)) {
					result = strMap.getValue();
					break;
				}
				if (strMap.getKey().equalsIgnoreCase("en")) {
					en = strMap.getValue();
					continue;
				}
				anyOne = strMap.getValue();
			}
			if (result == null) {
				if (en == null)
					result = anyOne;
				else
					result = en;
			}
			descInBar.setText(result);
			long start = event.getStart() * 1000L;
			long end = event.getEnd() * 1000L;
			Log.d("redline","event start = " + event.getStart()+" start =" + start);
			Date startDate = new Date(start);
			Date endDate = new Date(end);
			String time = Utils.GetFormatTime(startDate) + " | "+ Utils.GetFormatTime(endDate);
			etimeInBar.setText(time);
		} else {
			eventTitleInBar.setText("");
			descInBar.setText("");
			etimeInBar.setText("");
		}
	}

	/**
	 * Turns an event bar position into a clock time by adding progress seconds to the event start.
	 * Example: start 1000 s and progress 90 show the time at 1090 s. It shows 00:00 when no event
	 * is being played.
	 */
	public class eventPbFormatter implements IndicatorProgressBar.Formatter {
		@Override
		public String getText(int progress) {
			Log.d("redline", "getText progress" + progress);
			if (mcur_play_event_info == null)
				return "00:00";
			EntityEvent event = mcur_play_event_info.event;
			if (event == null)
				return "00:00";
			long start = event.getStart() * 1000L;
			Date curTime = new Date(start+(progress * 1000));
			Log.d("redline", "event.getStart() + progress" + event.getStart()
					+ "P" + progress);
			return Utils.GetFormatTime(curTime);
		}
	}

	
	/**
	 * 弹出字幕选择窗口.
	 */
	private boolean selectSubtitle() {
		List<EntitySubtitle> mlist=null;
		if(StopKey)return false;
		if(mState.getState()==TVState.STATE_VOD_FULL){
			mlist=vodDetailFragment.getCurSubtitles();
		}else if(mState.getState()==TVState.STATE_TVSERIES_FULL){
			mlist=tvSeriesDetail.getCurSubtitles();
		}else{
			return false;
		}
		if(mlist==null || mlist.size()<=0)return false;
	
		List<String> mrlist = new ArrayList<String>();
		ViewGroup parent = (ViewGroup) this.getWindow().getDecorView();
		if (mpop == null) {
			mpop = new TVCustomPopuWindow(this, parent,
					subTitle, mbc);
		}
		for(int i=0;i< mlist.size();i++){
			String lang=mlist.get(i).getLanguage();
			mrlist.add(lang);
		}
		mpop.showPopuWindow(mrlist, 0,1);
		return true;
	}
	 
	@Override
	public String requestSuccess(int requestId, String tag) {
		switch (requestId) {
		case 6: // 检查server
			defaultServer = UtilsPath.getDefaultConnectServerIP();
			String pid = UtilsPath.getDefaultConnectServerPID();
			boolean useFlag = false;
			int size = ControlHttp.mListServers.size();
			// The saved server is kept when it matches the first or second address of any listed
			// entry. Otherwise the first entry's first address and pid are used. With an empty
			// list the previous loginConnectServer is used unchanged.
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					if (defaultServer != null && (defaultServer.equals(ControlHttp.mListServers.get(i).getConnServer1st()) || defaultServer.equals(ControlHttp.mListServers.get(i).getConnServer2nd()))) {
						useFlag = true;
						break;
					}
				}
				if (useFlag) {
					loginConnectServer = defaultServer;
				} else {
					loginConnectServer = ControlHttp.mListServers.get(0).getConnServer1st();
					pid= ControlHttp.mListServers.get(0).getPid();
				}
			}
			DLog.d("redline", "ready to login 1 usercode = "+m_userCode);
			String loginUrl=UtilsPath.getLoginUrl(this, loginConnectServer,m_userCode,pid);
			ControlHttp.getInstance(this).getRequest(loginUrl,
					7, null, this); //2.login
			break;
		case 7:
			UtilsToast.makeToast(getBaseContext(), R.string.success).show();
			UtilsPath.setDefaultConnectServerIP(ControlHttp.mListServers.get(0).getConnServer1st());
			UtilsPath.setDefaultConnectServerPID(ControlHttp.mListServers.get(0).getPid());
			mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
			break;
		case 107:
			UtilsToast.makeToast(getBaseContext(), R.string.success).show();
			UtilsPath.setDefaultConnectServerIP(ControlHttp.mListServers.get(0).getConnServer2nd());
			UtilsPath.setDefaultConnectServerPID(ControlHttp.mListServers.get(0).getPid());
			mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
			break;
		}
		return null;
	}

	@Override
	public String requestFail(int requestId, String failMsg, String tag) {
		switch (requestId) {
		case 7:
			mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
			break;
		case 107:
			DLog.d("redline", "login failed = "+m_userCode);
			if(LOGIN_RETRY_TIME>0){
				 m_userCode=UtilsPath.DEFAULT_USER_CODE;
				 LOGIN_RETRY_TIME--;
				 DLog.d("redline", "ready to login 3 usercode = "+m_userCode);
				 String loginUrl=UtilsPath.getLoginUrl(this, ControlHttp.mListServers.get(0).getConnServer1st(),m_userCode,ControlHttp.mListServers.get(0).getPid());
				 ControlHttp.getInstance(this).getRequest(loginUrl,7, null, this);
			 }
		case 6:
			UtilsToast.makeToast(getBaseContext(), R.string.fail).show();
			break;
		default:
			break;
		}

		return null;
	}
	
	/**
	 * 动画.
	 */
	private void startAnimation() {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(3000);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendEmptyMessage(MSG_TIME_OUT);
				img_logo.setVisibility(View.GONE);
			}
		});
		img_logo.startAnimation(animation);
		Interpolator mMainPageInterpolator = new AccelerateInterpolator(3.0f);
		img_logo.animate().scaleX(8.0f).scaleY(5.0f)
				.setInterpolator(mMainPageInterpolator).setDuration(3000);
	}
	
	/**
	 * 测试IP 对应的服务器信息.
	 */
	private void checkIPServers() {
		// check server is avaliable or not.
		String checkIp = UtilsPath.getCheckServerIP();
		String checkUrl = UtilsPath.getCheckUrl(this, checkIp);
		DLog.d("redline", "checkUrl = " + checkUrl);
		ControlHttp.getInstance(this).getRequest(checkUrl,
				6, null, this);
	}

	/**
	 * Builds ENTER_SEARCH (typing), FINISH_SEARCH (confirm) or EXIT_SEARCH (search mode off) and
	 * sends it to the page for the current state. States without a searchable page drop it.
	 */
	private void handleSearch(String text,boolean finish) {
		Message msg=new Message();
		if(SearchMode){
			if(finish){
				msg.what=BaseFragmentFour.FINISH_SEARCH;
			}else{
			msg.what =  BaseFragmentFour.ENTER_SEARCH;
			}
			msg.obj=text;
		}else{
			msg.what =  BaseFragmentFour.EXIT_SEARCH;
			msg.obj=null;
		}
		switch(mState.getState()){
			case TVState.STATE_LIVE:
			case TVState.STATE_LIVE_FULL:
			case TVState.STATE_EPG:
				televisionFragment.mHandler.sendMessage(msg);
				break;
			case TVState.STATE_VOD:
				vodFragment.mHandler.sendMessage(msg);
				break;
			case TVState.STATE_TVSERIES:
				TvSeriesFragment.mHandler.sendMessage(msg);
				break;
			case TVState.STATE_MUSIC:
				musicFragment.mHandler.sendMessage(msg);
				break;
			case TVState.STATE_RADIO:
				radioFragment.mHandler.sendMessage(msg);
				break;
			}
	}
	
	/*
	 * 搜索事件监听
	 */
	class MyEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			DLog.d("redline", "onEditorAction actionId = " + actionId);
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| (event!= null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					|| (event!= null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
				String text = v.getText().toString();
				DLog.d("redline", "done,close keyboard!"+text);
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				handleSearch(text, true);
				mSearch.clearFocus();
				return true;
			}
			return false;
		}
	}

	/*
	 * 搜索text改变监听
	 */
	class MyTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			DLog.d("redline", "afterTextChanged text = " + text);
			handleSearch(text,false);
		}
	}
	
	
	/**
	 * Every state without its own case, including both live states, uses the live channel's link.
	 */
	private String getPlayLink(){
		String link;
		switch(mState.getState()){
		case TVState.STATE_EPG_FULL:
			link=mcur_play_event_info.getEventLink();
			break;
		case TVState.STATE_VOD_FULL:
			link=mcur_play_vod_info.getLink();
			break;
		case TVState.STATE_TVSERIES_FULL:
			link=mcur_play_info_tvs.getLink();
			break;
		case TVState.STATE_MUSIC:
		case TVState.STATE_RADIO:
			link=mcur_play_sound_info.getLink();
			break;
		default:
			link=mcur_play_info.getLink();
			break;
		}
		return link;
	}
	/**
	 * Spinner shown while a page blocks keys. BACK in dispatchKeyEvent also hides it.
	 */
	public void showLoding(){
		loadDialog.setVisibility(View.VISIBLE);
	}
	private void hideLoding(){
	    loadDialog.setVisibility(View.GONE);
	}
	
	private void selectLang() {
		// The language filter exists only in the list states and STATE_EPG. The current filter is
		// preselected, or index 0 if it is not found.
		if(StopKey || (mState.getState()!=TVState.STATE_LIVE && mState.getState()!=TVState.STATE_EPG && mState.getState()!=TVState.STATE_VOD && mState.getState()!=TVState.STATE_MUSIC && mState.getState()!=TVState.STATE_RADIO && mState.getState()!=TVState.STATE_TVSERIES))return;
		// Both the language list and the stored filter are looked up by state. The popup opens in
		// language mode.
		List<String> mlist = ControlHttp.getInstance(this).getLanguageList(mState.getState());
		int position=0;				
		String curLang=UtilsPath.getLanguageFilterByState(mState.getState());
		DLog.d("redline", "select curLang = "+curLang);
		for(int i=0;i<mlist.size();i++){
			if(mlist.get(i).equalsIgnoreCase(curLang)){
					position = i; 
					break;
				}
			}
		DLog.d("redline", "select1 postion = "+position);
		ViewGroup parent = (ViewGroup) this.getWindow().getDecorView();
		if(mpop==null){
    		 mpop=new TVCustomPopuWindow(this,parent,subTitle,mbc);
    	}
		mpop.showPopuWindow(mlist,position,0);
	}
	
	
	/**
	 * Handles choices from both popups. The chosen value is shown as the subtitle title 200 ms
	 * later. In list states it is stored as that page's filter (index 0 to 4) and the page
	 * reloads. In full VOD or series the position picks a subtitle link for the player.
	 */
	TVCustomPopuWindow.ItemClickCallBack mbc =
			new TVCustomPopuWindow.ItemClickCallBack(){
				@Override
				public void onPopuWindowClick(int position,Object language) {
					Message msg;
					msg=new Message();
					// A null main title leaves the main text as it is; only the sub title changes.
					Title mt=new Title(null,(String) language);
					msg.what = MSG_SET_TITLE;
					msg.obj  = mt;
					mHandler.sendMessageDelayed(msg,200);
					DLog.d("redline","onPopuWindowClick state = "+mState.getState());
					switch(mState.getState()){
					  case TVState.STATE_LIVE:
					  case TVState.STATE_EPG:
						  	UtilsPath.setLanguageFilter((String) language, 0);
							televisionFragment.mHandler.sendEmptyMessage(BaseFragmentFour.SWITCH_LANGUAGE); 
						  break;
					  case TVState.STATE_VOD:
						  	UtilsPath.setLanguageFilter((String) language, 1);
							vodFragment.mHandler.sendEmptyMessage(BaseFragmentFour.SWITCH_LANGUAGE); 
						  break;
					  case TVState.STATE_TVSERIES:
						    	UtilsPath.setLanguageFilter((String) language, 2);
							    TvSeriesFragment.mHandler.sendEmptyMessage(BaseFragmentFour.SWITCH_LANGUAGE);
							  break;
					  case TVState.STATE_MUSIC:
						    	UtilsPath.setLanguageFilter((String) language, 3);
							    musicFragment.mHandler.sendEmptyMessage(BaseFragmentFour.SWITCH_LANGUAGE);
							  break;
					  case TVState.STATE_RADIO:
						  	UtilsPath.setLanguageFilter((String) language, 4);
						    radioFragment.mHandler.sendEmptyMessage(BaseFragmentFour.SWITCH_LANGUAGE);
						    break;
					  case TVState.STATE_VOD_FULL:
						  if(vodDetailFragment.getCurSubtitles()!=null && vodDetailFragment.getCurSubtitles().size()>0){
                                 // The position indexes the subtitle list of the current detail
                                 // page, the same list selectSubtitle showed.
                                 if(position>vodDetailFragment.getCurSubtitles().size())return;
                                 mplayer.setExtSubtitleFile(vodDetailFragment.getCurSubtitles().get(position).getLink());
        					     String lang=vodDetailFragment.getCurSubtitles().get(position).getLanguage();
        					     StringBuffer sb = new StringBuffer();
        				        sb.append("<b>Subtitle : </b>").append(lang);
        				        Spanned span = Html.fromHtml(sb.toString());
        				        infosixtitle.setText(span);
                            }
						  break;
					  case TVState.STATE_TVSERIES_FULL:
                            if(tvSeriesDetail.getCurSubtitles()!=null && tvSeriesDetail.getCurSubtitles().size()>0){
                                 if(position>tvSeriesDetail.getCurSubtitles().size())return;
                                 mplayer.setExtSubtitleFile(tvSeriesDetail.getCurSubtitles().get(position).getLink());
                                 String lang=tvSeriesDetail.getCurSubtitles().get(position).getLanguage();
                                 StringBuffer sb = new StringBuffer();
                                 sb.append("<b>Subtitle : </b>").append(lang);
                                 Spanned span = Html.fromHtml(sb.toString());
                                 infosixtitle.setText(span); 
                            }
                          break;
					}	
			}

			@Override
			public void AnimState(boolean state) {
				SwithLangAnim=state;
				if(SwithLangAnim){
					subTitle.setVisibility(View.INVISIBLE);
				}else{
					subTitle.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void SubtitleStateChange() {
				switch (mState.getState()) {
				case TVState.STATE_VOD_FULL:
				case TVState.STATE_TVSERIES_FULL:
					SetSubtitleViewPara();
					break;
				}
			}
	};
	
	
	
	
	/**
	 * In the four full playback states, shows the infobar and hides it after 8 s, replacing any
	 * earlier hide timer.
	 */
	private void judgeInfoBar(){
		DLog.d("redline", "judgeInfoBar excu"+mState.getState());
		switch(mState.getState()){
		case TVState.STATE_LIVE_FULL:
		case TVState.STATE_VOD_FULL:
		case TVState.STATE_TVSERIES_FULL:
		case TVState.STATE_EPG_FULL:
			mHandler.removeMessages(MSG_HIDE_INFOBAR);
			mHandler.sendEmptyMessage(MSG_SHOW_INFOBAR);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_INFOBAR, 8 * 1000);
			break;
		}
	}
	
	/**
	 * Applies the stored subtitle style. Color index 0 to 4 maps to a palette color, and any other
	 * value keeps ghost_color. Location 0 pins to the top and 1 to the bottom, and other values
	 * keep the layout. Size 0, 1 and 2 give 40, 45 and 55 dp, and any other value gives 0.
	 */
	private void SetSubtitleViewPara(){
		//1.set color
		int color=R.color.ghost_color;
		switch(UtilsPath.getSubtitleColor()){
			case 0:color=R.color.ghost_color;break;
			case 1:color=R.color.tv_color;break;
			case 2:color=R.color.vod_color;break;
			case 3:color=R.color.tvs_color;break;
			case 4:color=R.color.music_color;break;
		}
		//2.set location
		switch(UtilsPath.getSubtitleLocation()){
		   case 0:
			    RelativeLayout.LayoutParams params1=(RelativeLayout.LayoutParams) playSubTitle.getLayoutParams();
			    params1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			    params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			    playSubTitle.setLayoutParams(params1);
		       break;
		   case 1:
			    RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) playSubTitle.getLayoutParams();
			    params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			    playSubTitle.setLayoutParams(params);
			   break;
		}
		//3.set size
		int size=0;
		switch(UtilsPath.getSubtitleSize()){
	           case 0:size=40;break;
	           case 1:size=45;break;
	           case 2:size=55;break;
		}
		playSubTitle.setTextColor(getBaseContext().getResources().getColor(color));
		playSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
	
	/**
	 * Moves Fseekto by seek steps, clamping at 0 when going back, keeps mark equal to it, and
	 * posts a bar sync. Example: Fseekto 10 going back 30 gives 0.
	 */
	private void SeekToVideo(int seek,boolean forward){		
		if(forward){
			Fseekto+=seek;
			mark=Fseekto;
			mHandler.sendEmptyMessage(MSG_SEEKTO_SYNCBAR);
			}
		else{		
			if ((Fseekto-=seek)<0)
		        Fseekto=0;
			mark=Fseekto;
			mHandler.sendEmptyMessage(MSG_SEEKTO_SYNCBAR);
		}
		}	
	    /**
	     * Formats seconds as mm:ss with no hour field, so 3725 gives 62:05. Zero or negative input
	     * gives 00:00.
	     */
	    private String secToTime(int i) { 
	        String retStr = null; 
	        if(i <= 0) 
	            retStr = "00:00"; 
	        else{ 
	            int minute = i / 60; 
	            int second = i % 60; 
	            retStr = unitFormat(minute) + ":" + unitFormat(second); 
	        } 
	        return retStr; 
	    } 
	    /**
	     * Pads 0 to 9 with a leading zero. Other values are printed as they are.
	     */
	    private String unitFormat(int i) { 
	        String retStr = null; 
	        if(i >= 0 && i < 10) 
	            retStr = "0" + Integer.toString(i); 
	        else 
	            retStr = Integer.toString(i); 
	        return retStr; 
	    } 
	    
	    /**
	     * Replaces the progress drawable with a left-clipped block of the section color on black.
	     * The VOD and series versions differ only in the color.
	     */
	    public void ProgressColorVod(){
	    	ClipDrawable d = new ClipDrawable(new ColorDrawable(getResources().getColor(R.color.vod_color)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
	    	pb.setProgressDrawable(d);
	    	pb.setBackgroundColor(Color.parseColor("#000000"));
	    }
	    public void ProgressColorSeries(){
	    	ClipDrawable d = new ClipDrawable(new ColorDrawable(getResources().getColor(R.color.tvs_color)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
	    	pb.setProgressDrawable(d);
	    	pb.setBackgroundColor(Color.parseColor("#000000"));
	    }

		@Override
		public void onKeyBack(int keyCode, KeyEvent event) {
			if(SearchMode){
				if(mSearch.getVisibility() == View.VISIBLE){
					mSearch.clearFocus();
                }
			}
		}
}
