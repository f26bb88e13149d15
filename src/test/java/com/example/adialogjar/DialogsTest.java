/*
 * Checks each dialog's behaviour through its public calls and its views, on a plain Robolectric
 * activity. press clicks a view by id and then idles the main looper. The shared recorder logs
 * each OK and Cancel by dialog class name into calls, so a test can compare the order of the
 * callbacks as one string.
 */
package com.example.adialogjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.adialogjar.dialog.DialogDetail;
import com.example.adialogjar.dialog.DialogParent;
import com.example.adialogjar.dialog.DialogQuery;
import com.example.adialogjar.dialog.DialogSatMore;
import com.example.adialogjar.dialog.DialogTpEdit;
import com.example.adialogjar.imple.IBtnCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The library's four dialogs (jobs.md B25), each hosted by a plain activity as a caller would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class DialogsTest {
	/**
	 * JUnit makes a new instance for every test, so each test gets its own activity and an empty
	 * calls list.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();

	private final IBtnCallBack recorder = new IBtnCallBack() {
		public void onClickOK(DialogParent d) {
			calls.add("ok " + d.getClass().getSimpleName());
		}

		public void onClickCancel(DialogParent d) {
			calls.add("cancel " + d.getClass().getSimpleName());
		}
	};

	private void press(DialogParent d, int id) {
		d.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void queryButtonsReachTheCallback() {
		DialogQuery q = new DialogQuery(host);
		q.show();
		press(q, R.id.dialog_query_ok); // no callback yet: a hint, nothing else
		assertEquals("please setBtnChooseListener", ShadowToast.getTextOfLatestToast());
		q.setBtnChooseListener(recorder);
		press(q, R.id.dialog_query_ok);
		press(q, R.id.dialog_query_cancel);
		assertEquals("[ok DialogQuery, cancel DialogQuery]", calls.toString());
		// The recorder never dismisses, so the dialog is still up after both buttons; only BACK
		// closes it.
		assertTrue("the callback closes it", q.isShowing());
		// Both down and up are sent, because the dialog handles BACK on key up.
		q.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		q.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(q.isShowing());
	}

	@Test
	public void tpEditTogglesPolarisationAndReadsBadNumbersAsZero() {
		DialogTpEdit tp = new DialogTpEdit(host, DialogTpEdit.DIALOG_TP_MODE_EDIT);
		tp.setBtnChooseListener(recorder);
		tp.show();
		TextView pol = (TextView) tp.findViewById(R.id.dialog_addtp_tv_pol);
		// The polarisation texts come from the pols array; edit mode shows index 0 first, and
		// getPol returns the index that is shown.
		String[] pols = host.getResources().getStringArray(R.array.pols);
		assertEquals(pols[0], pol.getText().toString());
		press(tp, R.id.dialog_addtp_tv_pol);
		assertEquals(pols[1], pol.getText().toString());
		assertEquals(1, tp.getPol());
		press(tp, R.id.dialog_addtp_tv_pol);
		assertEquals(pols[0], pol.getText().toString());
		assertEquals(0, tp.getPol());
		// setPol updates the text shown as well as the value.
		tp.setPol(1);
		assertEquals(pols[1], pol.getText().toString());
		tp.setFre("11778");
		tp.setSym("27500");
		assertEquals(11778, tp.getFre());
		assertEquals(27500, tp.getSym());
		// Empty text, text ending in a letter and a number past Integer.MAX_VALUE all read back as
		// 0.
		tp.setFre("");
		tp.setSym("27x");
		assertEquals(0, tp.getFre());
		assertEquals(0, tp.getSym());
		tp.setFre("99999999999"); // beyond int
		assertEquals(0, tp.getFre());
		press(tp, R.id.dialog_addtp_ok);
		press(tp, R.id.dialog_addtp_cancel);
		assertEquals("[ok DialogTpEdit, cancel DialogTpEdit]", calls.toString());
	}

	@Test
	public void satMoreKeepsOldTextForAnEmptyValue() {
		DialogSatMore sat = new DialogSatMore(host);
		sat.setTVValue("12 dB", "-48 dBm", "15 dB", "1.0E-6");
		// Empty and null values keep the texts from the first call, so only C/N becomes 13 dB.
		sat.setTVValue("13 dB", "", null, "");
		sat.show();
		String shown = "";
		// The four texts are joined with | so that one assert checks all of them in order.
		for (int id : new int[] { R.id.tv_cn, R.id.tv_level, R.id.tv_mer, R.id.tv_ber })
			shown += ((TextView) sat.findViewById(id)).getText() + "|";
		assertEquals("13 dB|-48 dBm|15 dB|1.0E-6|", shown);
	}

	@Test
	public void detailButtonsReachTheirCallbacksAndBackCancels() {
		DialogDetail detail = new DialogDetail(host);
		detail.show();
		press(detail, R.id.btn_play);
		// With no listener set, Play shows the same hint toast as the query dialog.
		assertEquals("please setBtnChooseListener", ShadowToast.getTextOfLatestToast());
		detail.setIDialogDetailBtn(new DialogDetail.IDialogDetailBtn() {
			public void onClickPlay(DialogParent d) {
				calls.add("play");
			}

			public void onClickTrailer(DialogParent d) {
				calls.add("trailer");
			}

			public void onClickFav(DialogParent d) {
				calls.add("fav");
			}
		});
		detail.setOnCancelListener(d -> calls.add("cancelled"));
		press(detail, R.id.btn_play);
		press(detail, R.id.btn_trailer);
		press(detail, R.id.img_fav);
		// Play, Trailer and Fav leave the dialog open; only the back image closes it, which goes
		// through the cancel listener.
		assertTrue(detail.isShowing());
		press(detail, R.id.img_back);
		assertEquals("[play, trailer, fav, cancelled]", calls.toString());
		assertFalse(detail.isShowing());
	}
}
