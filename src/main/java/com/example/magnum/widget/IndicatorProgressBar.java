/*
 * Draws a horizontal progress bar with an indicator drawable above it. onMeasure adds the
 * indicator's height to the measured height, and onSizeChanged shifts the bar drawable down by
 * that height. onDraw then places the indicator at the progress position and writes the formatter
 * text inside it. The setters and setProgress invalidate the whole view because the indicator area
 * lies outside what the bar's own redraw covers.
 */
package com.example.magnum.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with an indicator drawable above it that follows the progress and
 * shows the text of its Formatter. The view is made taller by the indicator's height; the bar
 * keeps its own height below the indicator.
 */
public class IndicatorProgressBar extends ProgressBar {

	public interface Formatter {
		String getText(int progress);
	}

	private Drawable mIndicator;
	private Formatter mFormatter;
	/**
	 * Text is drawn with this paint, centred vertically on the indicator. Its size, colour, style
	 * and alignment come from the XML attributes.
	 */
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mOffset;

	public IndicatorProgressBar(Context context, AttributeSet attrs) {
		// Passing the horizontal style attribute makes the bar horizontal even when the layout
		// gives no style.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		TypedArray a = context.obtainStyledAttributes(attrs,
				com.nornerel.widget.R.styleable.IndicatorProgressBar);
		setProgressIndicator(a.getDrawable(com.nornerel.widget.R.styleable.IndicatorProgressBar_progressIndicator));
		mTextPaint.setTextSize(a.getDimension(com.nornerel.widget.R.styleable.IndicatorProgressBar_textSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
		mTextPaint.setColor(a.getColor(com.nornerel.widget.R.styleable.IndicatorProgressBar_textColor, Color.WHITE));
		// textStyle: 0 normal, 1 bold, 2 italic (the Typeface styles)
		mTextPaint.setTypeface(Typeface.defaultFromStyle(
				a.getInt(com.nornerel.widget.R.styleable.IndicatorProgressBar_textStyle, Typeface.NORMAL)));
		// textAlign: 0 left, 1 center, 2 right (the Paint.Align order)
		mTextPaint.setTextAlign(Paint.Align.values()[
				a.getInt(com.nornerel.widget.R.styleable.IndicatorProgressBar_textAlign, 1)]);
		// Horizontal pixel shift of the indicator, added before the position is clamped to the
		// view; the default is 0.
		mOffset = a.getDimensionPixelOffset(com.nornerel.widget.R.styleable.IndicatorProgressBar_offset, 0);
		a.recycle();
	}

	/**
	 * Uses the drawable's bounds as the indicator's size; a drawable without bounds gets its
	 * intrinsic size.
	 */
	public void setProgressIndicator(Drawable indicator) {
		// Bounds set by the caller are kept and only empty bounds are filled, so the indicator's
		// height is fixed here before onMeasure uses it.
		if (indicator != null && indicator.getBounds().isEmpty()) {
			indicator.setBounds(0, 0, indicator.getIntrinsicWidth(), indicator.getIntrinsicHeight());
		}
		mIndicator = indicator;
		// A new indicator can change the view's height, so a new layout is requested, not just a
		// redraw.
		requestLayout();
		invalidate();
	}

	public void setTextFormatter(Formatter formatter) {
		mFormatter = formatter;
		invalidate();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// the indicator lies outside the bar drawable's dirty area
		invalidate();
	}

	private int getIndicatorHeight() {
		return mIndicator == null ? 0 : mIndicator.getBounds().height();
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Under an EXACTLY height the view keeps the given size and the indicator's height comes
		// out of it; otherwise the height is added. Example: a 10 px bar with a 30 px indicator
		// measures 40 px.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + getIndicatorHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// move the bar below the indicator
		Drawable d = getProgressDrawable();
		if (d != null && mIndicator != null) {
			Rect b = d.getBounds();
			// Example: bar bounds 0..40 with a 30 px indicator become 30..40, leaving the top 30
			// px for the indicator. The superclass sets the bounds first on each size change, so
			// the shift is applied once per size.
			d.setBounds(b.left, b.top + getIndicatorHeight(), b.right, b.bottom);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIndicator == null) {
			return;
		}
		Rect b = mIndicator.getBounds();
		int range = getWidth() - getPaddingLeft() - getPaddingRight();
		// The product is computed as a long so that range times progress cannot overflow an int,
		// and a max of 0 keeps x at the left padding. Example: width 200, padding 10 on each side,
		// progress 50 of 100 gives x = 10 + 180 * 50 / 100 = 100.
		int x = getPaddingLeft() + (getMax() > 0 ? (int) ((long) range * getProgress() / getMax()) : 0);
		// centred on the progress position, kept inside the view
		int left = Math.max(0, Math.min(getWidth() - b.width(), x - b.width() / 2 + mOffset));
		canvas.save();
		// Subtracting the bounds' own left and top lets both the drawable and the text coordinates
		// below work in bounds coordinates.
		canvas.translate(left - b.left, getPaddingTop() - b.top);
		mIndicator.draw(canvas);
		// Without a Formatter, the raw progress number is shown.
		String text = mFormatter != null ? mFormatter.getText(getProgress()) : String.valueOf(getProgress());
		// The align ordinal 0, 1 or 2 puts the text anchor at the indicator's left edge, middle or
		// right edge. For a 40 px centred indicator, tx is b.left + 20.
		float tx = b.left + b.width() * mTextPaint.getTextAlign().ordinal() / 2f;
		// Ascent is negative, so subtracting half the sum of ascent and descent moves the baseline
		// down just enough to centre the glyphs on the indicator's middle.
		float ty = b.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
		canvas.drawText(text, tx, ty, mTextPaint);
		canvas.restore();
	}
}
