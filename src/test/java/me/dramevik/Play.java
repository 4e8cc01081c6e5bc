package me.dramevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import st.State;

/**
 * The start: plays the game under Robolectric, its host here, doing the host's part and no more.
 * mvn -q test -Dtest=Play -Dmaven.test.redirectTestOutputToFile=false -Dplay="wait 2000; shot title"
 * Steps, split by ';': tap X Y (854x480 game units), wait MS, key back, ok and cancel (the shown
 * dialog's buttons), shot NAME (saves the screen as target/NAME.png). Toasts are printed.
 */
public class Play extends GameTest {
	int toasts;

	@Test
	public void play() throws Exception {
		launch();
		MyGameView view = gameView();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		trapExit();
		try {
			for (String step : System.getProperty("play", "wait 2000; shot start").split(";")) {
				String[] w = step.trim().split("\\s+");
				System.out.println("play: " + step.trim());
				switch (w[0]) {
				case "tap":
					tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "wait":
					waitFor(Long.parseLong(w[1]));
					break;
				case "key":
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					waitFor(100);
					break;
				case "ok":
				case "cancel":
					ShadowAlertDialog.getLatestAlertDialog().getButton(
							w[0].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
					waitFor(100);
					break;
				case "shot":
					shot(w[1]);
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + step);
				}
				if (ShadowToast.shownToastCount() > toasts) {
					toasts = ShadowToast.shownToastCount();
					System.out.println("play: toast: " + ShadowToast.getTextOfLatestToast());
				}
			}
		} catch (SecurityException e) {
			System.out.println("play: the game finished its activity (" + activity.isFinishing()
					+ ") and ended the process: " + e.getMessage());
		}
	}

	void shot(String name) throws Exception {
		Bitmap copy;
		synchronized (State.bufferMap) {
			copy = State.bufferMap.copy(Bitmap.Config.ARGB_8888, false);
		}
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			copy.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("play: saved target/" + name + ".png");
	}
}
