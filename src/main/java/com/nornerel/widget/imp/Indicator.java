/*
 * Groups the types a tab indicator works with: a selection listener, a key hook that can consume
 * keys, and an adapter that tells its observers when its tabs change.
 */
package com.nornerel.widget.imp;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Listener and adapter types of the tab indicators.
 */
public interface Indicator {

	interface OnItemSelectedListener {
		/**
		 * Receives the view of the tab just selected along with the new index and the previous
		 * one.
		 */
		void onItemSelected(View selectItemView, int select, int preSelect);
	}

	/**
	 * Sees the indicator's key presses first; returning true consumes the key.
	 */
	interface onKeyPreImeListener {
		boolean onKeyPreIme(View view, int keyCode);
	}

	/**
	 * Supplies one view per tab. notifyDataSetChanged makes the indicator rebuild its tabs.
	 */
	abstract class IndicatorAdapter {
		/**
		 * Observers registered here are told through notifyDataSetChanged; DataSetObservable
		 * rejects a null or an already registered observer, and unregistering one it does not hold
		 * throws.
		 */
		private final DataSetObservable mObservable = new DataSetObservable();

		public abstract int getCount();

		public abstract View getView(int position, View convertView, ViewGroup parent);

		public void registerDataSetObserver(DataSetObserver observer) {
			mObservable.registerObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			mObservable.unregisterObserver(observer);
		}

		public void notifyDataSetChanged() {
			mObservable.notifyChanged();
		}
	}
}
