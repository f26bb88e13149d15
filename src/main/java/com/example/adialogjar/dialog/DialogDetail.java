/*
 * Builds a full-width detail dialog from the dialog_vod_detail layout, binding its text, image,
 * list and button views when the parent constructor calls initView. The play, trailer, back and
 * favourite controls each get an integer tag and share this object as their click listener.
 * onClick routes by tag: back cancels the dialog directly, while the other three forward to an
 * IDialogDetailBtn registered through setIDialogDetailBtn, or show a toast if none is set. Callers
 * fill the views through the public fields and the two list getters.
 */
package com.example.adialogjar.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adialogjar.R;
import com.example.adialogjar.util.DialogUtils;

public class DialogDetail extends DialogParent {

	public TextView tv_title_name;
	public TextView tv_title;
	public ImageView img_detail;
	public TextView tv_name;
	public TextView tv_detail;
	public TextView tv_category;
	public TextView tv_language;
	public TextView tv_episode_title;
	private Button btn_play, btn_trailer;
	public ImageView img_back, img_fav;
	private LinearLayout ll_seasons;
	private ListView lv_episode;
	private ListView lv_seasons;

	/**
	 * initView has already run inside super(context) by the time these lines execute. Setting
	 * heightFall and heightPortraitPer here still takes effect because setWidthDefault reads them
	 * only at show().
	 */
	public DialogDetail(Context context) {
		super(context);
		heightFall = true;
		heightPortraitPer = 1f;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.dialog_vod_detail);
		// This overrides the parent's 8/9 default, so the portrait width equals the whole screen
		// width, e.g. 1080 instead of 960. It works here because the value is read only at show().
		widthPortraitPer = 1f;
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		img_detail = (ImageView) findViewById(R.id.img_detail);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_language = (TextView) findViewById(R.id.tv_language);
		tv_episode_title = (TextView) findViewById(R.id.tv_episode_title);
		ll_seasons = (LinearLayout) findViewById(R.id.ll_seasons);
		lv_seasons = (ListView) findViewById(R.id.lv_seasons);
		lv_episode = (ListView) findViewById(R.id.lv_episode);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_fav = (ImageView) findViewById(R.id.img_fav);
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_trailer = (Button) findViewById(R.id.btn_trailer);

		// set listener
		this.btn_play.setTag(1);
		// Tags 1 to 4 (play 1, trailer 2, back 3, favourite 4) are the keys onClick switches on,
		// so changing one here requires changing the matching case there.
		this.btn_trailer.setTag(2);
		this.img_back.setTag(3);
		this.img_fav.setTag(4);

		this.btn_play.setOnClickListener(this);
		this.btn_trailer.setOnClickListener(this);
		this.img_back.setOnClickListener(this);
		this.img_fav.setOnClickListener(this);

	}

	public void setImgView() {
	}

	@Override
	protected void setTitle(String text) {

	}

	@Override
	protected void setContent(String text) {
	}

	@Override
	protected void setContent(int resId) {

	}

	public void setTitleEpisodeText(int resId) {
		this.tv_episode_title.setText(resId);
	}

	/**
	 * Hides or shows the episode title and the seasons container together, so after this call both
	 * have the same visibility.
	 */
	public void setTitleEpisodeVisibility(int visibility) {
		this.tv_episode_title.setVisibility(visibility);
		this.ll_seasons.setVisibility(visibility);
	}

	public ListView getLVSeasons() {
		return this.lv_seasons;
	}

	public ListView getLVEpisode() {
		return this.lv_episode;
	}

	private IDialogDetailBtn mIDialogDetailBtn;

	/**
	 * @param iDialogDetailBtn
	 *            the mIDialogDetailBtn to set
	 */
	public void setIDialogDetailBtn(IDialogDetailBtn iDialogDetailBtn) {
		// Until this is set, play, trailer and favourite clicks only show a toast.
		this.mIDialogDetailBtn = iDialogDetailBtn;
	}

	public interface IDialogDetailBtn {
		public void onClickPlay(DialogParent dialogDetail);

		public void onClickTrailer(DialogParent dialogDetail);

		public void onClickFav(DialogParent dialogDetail);
	}

	@Override
	public void onClick(View v) {
		// The cast relies on every view using this listener carrying an Integer tag, which
		// initView sets for all four registered views.
		switch ((Integer) v.getTag()) {
		case 1:
			if (DialogUtils.isNull(mIDialogDetailBtn)) {
				Toast.makeText(mContext, "please setBtnChooseListener",
						Toast.LENGTH_SHORT).show();
				return;
			}
			mIDialogDetailBtn.onClickPlay(this);
			break;
		case 2:
			if (DialogUtils.isNull(mIDialogDetailBtn)) {
				Toast.makeText(mContext, "please setBtnChooseListener",
						Toast.LENGTH_SHORT).show();
				return;
			}
			mIDialogDetailBtn.onClickTrailer(this);
			break;
		case 3:
			// Back needs no listener: it cancels the dialog even when mIDialogDetailBtn is null.
			cancel();
			break;
		case 4:
			if (DialogUtils.isNull(mIDialogDetailBtn)) {
				Toast.makeText(mContext, "please setBtnChooseListener",
						Toast.LENGTH_SHORT).show();
				return;
			}
			mIDialogDetailBtn.onClickFav(this);
			break;
		}

	}

}
