/*
 * Drives the dialog library as a caller would, on Robolectric with native graphics so the saved
 * PNGs hold real pixels. run opens DialogQuery, DialogTpEdit, DialogSatMore and DialogDetail in
 * turn, all on one plain activity. press and back feed input and then idle the main looper so that
 * posted work runs. shot renders a dialog's decor view to a file, and the printer callback logs
 * what each button delivered.
 */
package com.example.adialogjar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The dialog library as another program uses it: opens each of its four dialogs in a plain
 * activity, fills it, presses its buttons and prints what its callbacks received; each dialog is
 * also saved as target/dialog-<name>.png. Run only when asked: mvn -q test -Dtest=DialogExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogExample {
	private static void say(String s) {
		System.out.println(s);
	}

	/** OK and Cancel: prints what the dialog hands over, and closes it on OK. */
	private static IBtnCallBack printer(String name) {
		// OK reads the three transponder values only from a DialogTpEdit and then dismisses;
		// Cancel leaves the dialog open, which the printed isShowing value shows.
		return new IBtnCallBack() {
			public void onClickOK(DialogParent d) {
				if (d instanceof DialogTpEdit) {
					DialogTpEdit tp = (DialogTpEdit) d;
					say(name + ": onClickOK fre=" + tp.getFre() + " sym=" + tp.getSym() + " pol=" + tp.getPol());
				} else
					say(name + ": onClickOK");
				d.dismiss();
			}

			public void onClickCancel(DialogParent d) {
				say(name + ": onClickCancel (still showing: " + d.isShowing() + ")");
			}
		};
	}

	private static void press(View v) {
		v.performClick();
		// Idling after the click runs whatever the click posted, such as a dismiss or a toast,
		// before the next step starts.
		ShadowLooper.idleMainLooper();
	}

	private static void back(DialogParent d) {
		// Both halves are sent because a dialog handles BACK when the key comes up, not when it is
		// pressed.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	private static void shot(DialogParent d, String name) throws Exception {
		// The looper is idled first so the dialog is laid out; with a width or height of zero,
		// createBitmap throws.
		ShadowLooper.idleMainLooper();
		View v = d.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		// The path is relative to the working directory, so a target folder has to exist there.
		try (FileOutputStream out = new FileOutputStream("target/dialog-" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void run() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		DialogQuery query = new DialogQuery(host);
		query.setTitle("Delete all favourites?");
		query.setBtnChooseListener(printer("DialogQuery"));
		query.show();
		shot(query, "query");
		// Cancel is pressed first so the dialog is still up for OK, which then dismisses it.
		press(query.findViewById(R.id.dialog_query_cancel));
		press(query.findViewById(R.id.dialog_query_ok));
		say("DialogQuery: showing after OK: " + query.isShowing());

		DialogTpEdit tp = new DialogTpEdit(host, DialogTpEdit.DIALOG_TP_MODE_ADD);
		tp.setTitle("Add transponder");
		tp.setFre("11778");
		tp.setSym("27500");
		tp.setBtnChooseListener(printer("DialogTpEdit"));
		tp.show();
		View pol = tp.findViewById(R.id.dialog_addtp_tv_pol);
		say("DialogTpEdit: polarisation " + ((android.widget.TextView) pol).getText());
		// One click moves the polarisation on to the next entry of the pols array, as DialogsTest
		// checks.
		press(pol);
		say("DialogTpEdit: polarisation after a click " + ((android.widget.TextView) pol).getText());
		shot(tp, "tpedit");
		press(tp.findViewById(R.id.dialog_addtp_ok));
		// This frequency is not a number; DialogsTest expects getFre to read such text as 0.
		tp.setFre("12a");
		say("DialogTpEdit: frequency \"12a\" reads " + tp.getFre());

		DialogSatMore sat = new DialogSatMore(host);
		sat.setTVValue("12 dB", "-48 dBm", "15 dB", "1.0E-6");
		sat.setPGValue(60, 70, 55, 10);
		// The second call passes empty and null values, which keep the earlier texts, so only C/N
		// changes.
		sat.setTVValue("13 dB", "", "", null);
		sat.show();
		shot(sat, "satmore");
		say("DialogSatMore: C/N " + text(sat, R.id.tv_cn) + ", level " + text(sat, R.id.tv_level) + ", MER "
				+ text(sat, R.id.tv_mer) + ", BER " + text(sat, R.id.tv_ber));
		back(sat);
		say("DialogSatMore: showing after BACK: " + sat.isShowing());

		DialogDetail detail = new DialogDetail(host);
		// The detail text fields are public and are filled directly rather than through setters.
		detail.tv_title_name.setText("Movies");
		detail.tv_name.setText("The Long Night");
		detail.tv_category.setText("Drama");
		detail.tv_language.setText("English");
		detail.tv_detail.setText("A lighthouse keeper waits out the longest night of the year.");
		detail.setTitleEpisodeVisibility(View.GONE);
		detail.setIDialogDetailBtn(new DialogDetail.IDialogDetailBtn() {
			public void onClickPlay(DialogParent d) {
				say("DialogDetail: onClickPlay");
			}

			public void onClickTrailer(DialogParent d) {
				say("DialogDetail: onClickTrailer");
			}

			public void onClickFav(DialogParent d) {
				say("DialogDetail: onClickFav");
			}
		});
		// Pressing the back image cancels the dialog, so this plain Dialog cancel listener is what
		// reports it, as DialogsTest expects.
		detail.setOnCancelListener(d -> say("DialogDetail: cancelled"));
		detail.show();
		shot(detail, "detail");
		press(detail.findViewById(R.id.btn_play));
		press(detail.findViewById(R.id.btn_trailer));
		// img_fav and img_back are public fields, so they are pressed directly instead of being
		// looked up by id.
		press(detail.img_fav);
		press(detail.img_back);
		say("DialogDetail: showing after back: " + detail.isShowing());
	}

	private static String text(DialogParent d, int id) {
		return ((android.widget.TextView) d.findViewById(id)).getText().toString();
	}
}
