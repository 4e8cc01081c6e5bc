/*
 * Tests how a run pauses and resumes, the sound switch, shop purchases through the billing
 * callback, item counts read back from preferences, and screen changes driven by
 * `State.set_state_game`. Most checks go through static state shared across the game (`State`,
 * `St_Game`, `MyActivity`, `Tools`) together with the current music player's state. A test that
 * changes `GameInterface.payResult` puts it back in a `finally` block, because later tests expect
 * the unpaid default of 2.
 */
package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import me.dramevik.GameTest;
import me.dramevik.MyActivity;
import me.dramevik.MyGameView;
import me.dramevik.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import tools.Tools;

public class PauseTest extends GameTest {
	/**
	 * Short names for the two player states the tests compare with `music()`.
	 */
	static final ShadowMediaPlayer.State STARTED = ShadowMediaPlayer.State.STARTED;
	static final ShadowMediaPlayer.State PAUSED = ShadowMediaPlayer.State.PAUSED;

	void runWithMusic() throws Exception {
		launchRun();
		// The pixel at (748, 60) is the check that the run screen is drawn, and the pause test
		// watches that same pixel change.
		waitUntil(() -> music() == STARTED && State.bufferMap.getPixel(748, 60) == 0xfff0f0f0);
	}

	@Test
	public void pauseComesFromItsButtonFocusLossOrActivityPauseAndGoesOnResume() throws Exception {
		runWithMusic();
		// The button at (780, 60) toggles pause: the first tap pauses the run and the second
		// resumes it.
		tap(780, 60);
		waitUntil(() -> State.isPause && State.bufferMap.getPixel(748, 60) == 0xff40b040);
		tap(780, 60);
		waitUntil(() -> !State.isPause);

		// Focus loss and focus gain act at once, so these lines assert directly instead of
		// polling.
		activity.onWindowFocusChanged(false);
		assertTrue(State.isPause);
		assertEquals(PAUSED, music());
		activity.onWindowFocusChanged(true);
		assertFalse(State.isPause);
		assertEquals(STARTED, music());

		// Pausing the activity also releases the latest wake lock, and resuming takes it again.
		controller.pause();
		assertTrue(State.isPause);
		assertEquals(PAUSED, music());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertFalse(State.isPause);
		assertEquals(STARTED, music());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void soundButtonStopsAndResumesSoundsAndMusic() throws Exception {
		launch();
		waitUntil(() -> music() == STARTED);
		sounds().clearPlayed();
		// Released, the sound button switches and the tap goes on to open the menu.
		tap(80, 60);
		waitUntil(() -> !Tools.sound_open && State.bufferMap.getPixel(48, 60) == 0xff909090);
		assertEquals(PAUSED, music());
		// The same tap still moves the title on to `menu_进入`, but with sound off the `menu0` sound
		// is never played.
		waitUntil(() -> game().menuSt == St_Game.menu_进入);
		assertFalse(sounds().wasResourcePlayed(R.raw.menu0));
		tap(80, 60);
		waitUntil(() -> Tools.sound_open && music() == STARTED);
	}

	@Test
	public void shopBuysAreUnpaidUnlessTheBillingAnswersPaid() throws Exception {
		runWithMusic();
		// Opens the pause panel, then taps its shop button at (607, 240).
		tap(780, 60);
		tap(607, 240);
		waitUntil(() -> State.isShowShop && State.bufferMap.getPixel(427, 240) == 0xff3a2a50);
		tap(720, 35);
		// With `payResult` at its default of 2, `doBilling` reports a failure: a failure toast
		// appears and both counts stay at 1.
		waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("购买道具失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MyActivity.item_双倍积分);
		assertEquals(1, MyActivity.item_无敌);

		// Setting `payResult` to 1 makes the next `doBilling` report paid. The `finally` block
		// restores 2 even if the wait fails.
		setStatic(GameInterface.class, "payResult", 1);
		try {
			tap(720, 35);
			waitUntil(() -> ShadowToast.shownToastCount() == 2);
		} finally {
			setStatic(GameInterface.class, "payResult", 2);
		}
		assertEquals("购买道具成功！", ShadowToast.getTextOfLatestToast());
		// Each count goes from 1 to 101, so one paid purchase adds 100 to each item.
		assertEquals(101, MyActivity.item_双倍积分);
		assertEquals(101, MyActivity.item_无敌);
		// The counts are stored in `userItem`: `item_双倍积分` under `RestTime` and `item_无敌` under
		// `RestShuffle`.
		SharedPreferences saved = activity.getSharedPreferences("userItem", Context.MODE_PRIVATE);
		assertEquals(101, saved.getInt("RestTime", 0));
		assertEquals(101, saved.getInt("RestShuffle", 0));
		tap(50, 440);
		waitUntil(() -> !State.isShowShop);
	}

	@Test
	public void itemCountsAreReadBackAtStart() throws Exception {
		// Resets first so the preferences are written before `start()` reads them, and `gold`
		// fills `item_金币`.
		reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("userItem", Context.MODE_PRIVATE).edit()
				.putInt("RestTime", 5).putInt("RestShuffle", 7).putInt("gold", 3).commit();
		start();
		assertEquals(5, MyActivity.item_双倍积分);
		assertEquals(7, MyActivity.item_无敌);
		assertEquals(3, MyActivity.item_金币);
	}

	@Test
	public void aRequestedScreenIsEnteredByTheLoopAndItsBackKeyFollowsTheMenuState() throws Exception {
		launch();
		// Only requests the menu screen; the game loop then switches `render` to `St_Menu` and
		// later clears `isLoading`.
		State.set_state_game(State.ST_MENU, true);
		waitUntil(() -> MyGameView.render instanceof St_Menu && State.bufferMap.getPixel(427, 240) == 0xffffffff);
		waitUntil(() -> !State.isLoading);
		assertEquals(State.ST_MENU, State.gamestate);

		St_Menu menu = (St_Menu) MyGameView.render;
		// On the main menu, the back key opens a dialog, and its negative button closes it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(50);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(50);
		// With help open, back returns to the main menu and opens no new dialog: the latest dialog
		// is still the closed one.
		menu.menuSt = St_Menu.MENUST_帮助;
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(50);
		assertEquals(St_Menu.MENUST_主菜单, menu.menuSt);
		assertTrue(dialog == ShadowAlertDialog.getLatestAlertDialog() && !dialog.isShowing());
	}
}
