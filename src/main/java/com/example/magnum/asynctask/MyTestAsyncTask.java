/*
 * Runs up to 100 one-second sleeps on a background thread, publishing a rising counter after each,
 * then returns true. onPreExecute, onProgressUpdate and onPostExecute each log their value with
 * getStatus(), so the logs show the task's status at each stage.
 */
package com.example.magnum.asynctask;

import android.os.AsyncTask;

import com.example.magnum.utils.DLog;

public class MyTestAsyncTask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Post-incremented, so the first progress value is 0 and the hundredth is 99.
	 */
	int count = 0;

	@Override
	protected Boolean doInBackground(String... params) {
		// params[0] is read, so execute must get at least one string.
		DLog.e("-----------------------params = " + params[0] + "::"
				+ getStatus());
		for (int i = 0; i < 100; i++) {
			try {
				// An interrupt, as cancel(true) sends, ends the loop.
				Thread.sleep(1000);
				publishProgress(count++);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		DLog.e("-----------------------result = " + result + ":::"
				+ getStatus());
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		DLog.e("------------------" + "values = " + values[0] + ":::"
				+ getStatus());
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		DLog.e("------------------" + "::" + getStatus());
	}
}
