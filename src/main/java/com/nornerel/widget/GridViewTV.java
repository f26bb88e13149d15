/*
 * Keeps GridView's behaviour but reorders child drawing so the selected cell is drawn on top. It
 * also stops clipping to padding, so enlarged cells at the edges stay visible.
 */
package com.nornerel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView moved by the remote. The selected cell is drawn last, so a zoomed cell lies over
 * its neighbours.
 */
public class GridViewTV extends GridView {

	public GridViewTV(Context context) {
		super(context);
		init();
	}

	public GridViewTV(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setChildrenDrawingOrderEnabled(true);
		setClipToPadding(false);
	}

	/**
	 * Takes focus (leaving touch mode, so the selection shows) and selects pos; the
	 * OnItemSelectedListener is told on the next layout.
	 */
	public void setDefualtSelect(int pos) {
		requestFocusFromTouch();
		setSelection(pos);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// The selected position is made relative to the visible children. No selection, or a
		// selection scrolled out of view, gives an index outside 0..childCount-1, and then the
		// normal drawing order is used.
		int selected = getSelectedItemPosition() - getFirstVisiblePosition();
		if (selected < 0 || selected >= childCount) {
			return i;
		}
		// swap the selected child with the last one
		if (i == childCount - 1) {
			return selected;
		}
		// Example: 5 children with index 1 selected draw in the order 0, 4, 2, 3, 1, so index 1
		// comes last.
		return i == selected ? childCount - 1 : i;
	}
}
