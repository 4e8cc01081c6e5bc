/*
 * Stand-in for the China Mobile game billing SDK, which cannot be had here. It is a billing
 * service and is not rebuilt: it only lets the game's code run. It holds just what the game calls.
 * Every purchase answers unpaid. The game calls it from its game thread too, so the dialog and the
 * callbacks run on the main thread.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {

	public interface GameExitCallback {
		public void onConfirmExit();

		public void onCancelExit();
	}

	public interface IPayCallback {
		/** resultCode 1 is paid, 2 is failed, anything else cancelled. */
		public void onResult(int resultCode, String billingIndex, Object obj);
	}

	/** What every purchase answers: 2, unpaid. */
	private static int payResult = 2;

	private static Handler mainHandler;

	private static void runOnMain(Runnable r) {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(r);
	}

	public static void initializeApp(Activity activity) {
	}

	/** The SDK's music switch: on. */
	public static boolean isMusicEnabled() {
		return true;
	}

	public static void exit(final Context context, final GameExitCallback callback) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setMessage("退出游戏？")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onConfirmExit();
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.onCancelExit();
							}
						}).setCancelable(false).show();
			}
		});
	}

	public static void doBilling(Context context, boolean isRepeated, boolean isUseSms,
			final String billingIndex, String cpParam, final IPayCallback callback) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onResult(payResult, billingIndex, null);
			}
		});
	}
}
