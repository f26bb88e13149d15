/*
 * Shows a full-screen, focusable popup with a GridViewTV of strings and reports grid clicks
 * through ItemClickCallBack. Type 0 inflates popgrid and any other type inflates
 * popgridofsubtitle. Type 1 also wires three subtitle button groups (position, size, color) that
 * read and write their selected index through UtilsPath. For any type other than 1, a click copies
 * the clicked item into an ImageView, puts it in a new layer added to parent and slides it toward
 * mDView over 300 ms. The end of that animation removes the layer, reports AnimState(false) and
 * dismisses the popup, which was created by showPopuWindow.
 */
package com.example.magnum.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.magnum.R;
import com.example.magnum.adapter.TVLanguageAdapter;
import com.example.magnum.utils.UtilsPath;
import com.nornerel.widget.GridViewTV;

import java.util.List;

public class TVCustomPopuWindow {
	Context context;
	ViewGroup parent;
	PopupWindow mPopupWindow;
	/**
	 * Its on-screen position, read 50 ms after a click, is where the moving snapshot ends.
	 */
	View mDView;
	/**
	 * Called with no null check from click and animation listeners, so it must be non-null.
	 */
	ItemClickCallBack mcb;

	public interface ItemClickCallBack {
		public void onPopuWindowClick(int postion, Object object) ;
		public void AnimState(boolean isAniming);
		public void SubtitleStateChange();
	}

	public TVCustomPopuWindow(Context context, ViewGroup parent, View v,
			ItemClickCallBack mcb) {
		super();
		this.context = context;
		this.parent = parent;
		mDView = v;
		this.mcb = mcb;
	}

	public void showPopuWindow(final List<String> list,
			final int currentPosition, final int type) {
		View contentView = null;
		if (type == 0) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.popgrid, parent, false);
		} else {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.popgridofsubtitle, parent, false);
		}
		mPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		GridViewTV mGridView = (GridViewTV) contentView
				.findViewById(R.id.lang_gridview);
		// Final copy of contentView so the click listeners below can look up their sibling
		// buttons.
		final View view=contentView;
		if(type == 1){
			// A button's index in its array is the value stored through UtilsPath. Pressing
			// medium_size stores 1, and pressing redline_vod stores 2.
			final Integer  spos[] = { R.id.pos_top, R.id.pos_bottom };
			final Integer ssize[] = { R.id.normal_size, R.id.medium_size, R.id.large_size }; 
			final Integer scolor[] = {R.id.ghost_white, R.id.redline_tv, R.id.redline_vod, R.id.redline_tvs, R.id.redline_music};
			int location = UtilsPath.getSubtitleLocation();
			for(int i=0; i<spos.length; i++){
				Button mb = (Button) contentView.findViewById(spos[i]);
				// A stored index outside the array's range leaves no button in the group selected.
				if(location == i)
				    mb.setSelected(true);
				mb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Selects the pressed button and clears the rest of its group.
						// SubtitleStateChange sits inside the loop, so it fires once per button:
						// twice for a position click, five times for a color click.
						for(int i=0; i<spos.length; i++){
							Button mb = (Button) view.findViewById(spos[i]);
							if(mb == v) {
								v.setSelected(true);
								UtilsPath.setSubtitleLocation(i);
							}
							else
								mb.setSelected(false);
							mcb.SubtitleStateChange();
						}
					}
				});
			}
			int size = UtilsPath.getSubtitleSize();
			for(int i=0; i<ssize.length; i++){
				Button mb = (Button) contentView.findViewById(ssize[i]);
				if(size == i)
				    mb.setSelected(true);
				mb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for(int i=0; i<ssize.length; i++){
							Button mb = (Button) view.findViewById(ssize[i]);
							if(mb == v) {
								v.setSelected(true);
								UtilsPath.setSubtitleSize(i);
							}
							else
								mb.setSelected(false);
							mcb.SubtitleStateChange();
						}
					}
				});
			}
			int color = UtilsPath.getSubtitleColor();
			for(int i=0; i<scolor.length; i++){
				Button mb = (Button) contentView.findViewById(scolor[i]);
				if(color == i)
				    mb.setSelected(true);
				mb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for(int i=0; i<scolor.length; i++){
							Button mb = (Button) view.findViewById(scolor[i]);
							if(mb == v) {
								v.setSelected(true);
								UtilsPath.setSubtitleColor(i);
							}
							else
								mb.setSelected(false);
							mcb.SubtitleStateChange();
						}
					}
				});
			}
		}

		final TVLanguageAdapter mLanguageAdapter = new TVLanguageAdapter(
				context, list);
		mGridView.setAdapter(mLanguageAdapter);
		// Focuses the grid, moves selection to currentPosition and gives the same index to the
		// adapter, so the starting item and the adapter's position agree.
		mGridView.requestFocusFromTouch();
		mGridView.setSelection(currentPosition);
		mLanguageAdapter.setPostion(currentPosition);
		mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the adapter's position matched to the D-pad selection as focus moves.
				mLanguageAdapter.setPostion(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The callback runs before any animation. For type 1 no animation starts, so the
				// click does not dismiss the popup.
				mcb.onPopuWindowClick(position, parent.getItemAtPosition(position));
				// findViewById matches the view itself when its id is text_item, so startAnim can
				// look up the same id again on this view.
				View mAniView = view.findViewById(R.id.text_item);
				if(type!=1)
					startAnim(mAniView);
			}
		});
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}

	private ImageView getView(View v) {
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(true);
		// Copies the cache bitmap so the snapshot stays valid after the drawing cache is disabled
		// on the next line.
		Bitmap cache = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(context);
		iv.setImageBitmap(cache);
		return iv;
	}

	/**
	 * Each call adds a new full-size layer to parent to host the moving snapshot; the animation's
	 * end removes it.
	 */
	private ViewGroup getMoveViewGroup() {
		// The layer fills parent so that margins set by getMoveView act as offsets from parent's
		// top-left corner.
		ViewGroup moveViewGroup = this.parent;
		LinearLayout moveLinearLayout = new LinearLayout(context);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	// Animates a snapshot of the clicked item towards mDView.
	private void startAnim(View v) {
		final ImageView moveImageView = getView(v);
		if (moveImageView != null) {
			final TextView newTextView = (TextView) v
					.findViewById(R.id.text_item);
			final int[] startLocation = new int[2];
			// Taken before the delay, while the clicked item is still laid out in the grid.
			newTextView.getLocationOnScreen(startLocation);
			Handler handler = new Handler();
			// The 50 ms delay lets layout settle before mDView is measured. Any exception is
			// swallowed, which means no animation runs and the popup stays open.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						int[] endLocation = new int[2];
						mDView.getLocationOnScreen(endLocation);
						MoveAnim(moveImageView, startLocation, endLocation);
					} catch (Exception localException) {
					}
				}
			}, 50L);
		}
	}

	private View getMoveView(ViewGroup viewGroup, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		// The view is added first and then given LinearLayout params whose margins place it at
		// location inside the layer.
		viewGroup.addView(view);
		android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation) {
		int[] initLocation = new int[2];
		moveView.getLocationOnScreen(initLocation);
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView,
				initLocation);
		// The offsets are relative to the view's laid-out spot. With start (100, 400) and end
		// (800, 50), it moves from 100, 400 to 800, 50 past its margin position.
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);
		AnimationSet moveAnimationSet = new AnimationSet(true);
		// fillAfter holds the snapshot at the end point until onAnimationEnd removes it.
		moveAnimationSet.setFillAfter(true);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mcb.AnimState(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removes the snapshot and its layer before reporting AnimState(false) and
				// dismissing the popup, so nothing is left in parent.
				moveViewGroup.removeView(mMoveView);
				parent.removeView(moveViewGroup);
				mcb.AnimState(false);
				mPopupWindow.dismiss();
			}
		});
	}
}
