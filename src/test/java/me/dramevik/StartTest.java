/*
 * Launches MyActivity under Robolectric through GameTest and checks the title screen and its
 * music, the drawing thread's replacement, the exit dialog, reading XML assets and the
 * MusicPlayer's life cycle. Each test calls reset, directly or through launch, before any activity
 * starts, so the static game state begins as written.
 */
package me.dramevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import st.St_Game;
import st.State;

public class StartTest extends GameTest {
	@Test
	public void startShowsTheTitleScreenWithMenuMusic() throws Exception {
		launch();
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(MyGameView.render instanceof St_Game);
		// The title, red, is drawn at the top centre; the runner on the roofs.
		waitUntil(() -> State.bufferMap.getPixel(427, 150) == 0xffd03030
				&& State.bufferMap.getPixel(220, 300) == 0xffe8421c);
		// waitUntil polls for up to ten seconds, idling the main looper each time, so work the
		// game thread hands to the main thread gets to run.
		waitUntil(() -> music() == ShadowMediaPlayer.State.STARTED);
		assertTrue(players.get(players.size() - 1).isLooping());
	}

	@Test
	public void aSurfaceMayComeFirstAndANewRenderEndsTheOldDrawingThread() throws Exception {
		reset();
		// Clearing the static thread lets a view made before any activity receive its surface
		// first.
		setStatic(MyGameView.class, "thread", null);
		MyGameView first = new MyGameView(RuntimeEnvironment.getApplication());
		first.surfaceCreated(first.getHolder());
		first.surfaceDestroyed(first.getHolder());
		start();
		// After start this is the thread SetRender must end; join waits at most a second before
		// the check.
		Thread old = (Thread) getStatic(MyGameView.class, "thread");
		gameView().SetRender(MyGameView.render);
		old.join(1000);
		assertFalse(old.isAlive());
	}

	@Test
	public void exitAsksAndConfirmSavesFinishesAndEnds() throws Exception {
		launch();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(100);
		// The negative button cancels the exit, so the activity keeps running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(50);
		assertFalse(activity.isFinishing());

		// Menu button 4 asks again; with isDemo cleared, confirming saves the best score.
		tap(427, 240);
		// The tap lands only once this pixel at the button shows the drawn menu.
		waitUntil(() -> State.bufferMap.getPixel(694, 387) == 0xfff0d060);
		State.isDemo = false;
		St_Game.highScore = 77;
		tap(694, 387);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// trapExit turns System.exit into a SecurityException, so fail runs only if the process is
		// never ended; close clears the trap afterwards.
		trapExit();
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(50);
			fail("the process did not end");
		} catch (SecurityException e) {
			assertEquals("System.exit(0)", e.getMessage());
		}
		assertTrue(activity.isFinishing());
		// The file exists only because isDemo was cleared before confirming.
		assertTrue(activity.getFileStreamPath("palyerData.dat").exists());
	}

	@Test
	public void readDataFromXmlLogsEachThingAndMissingGivesNull() throws Exception {
		launch();
		// A missing asset gives null rather than an exception.
		assertNull(activity.readDataFromXml("missing.xml"));
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is captured to read the log, and the finally restores it even if the read
		// throws.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		String[][] result;
		try {
			result = activity.readDataFromXml("things.xml");
		} finally {
			System.setOut(out);
		}
		assertNotNull(result);
		assertEquals(2, result.length);
		String text = log.toString("UTF-8");
		assertTrue(text.contains("img ====k1") && text.contains("imgselect ====k12") && text.contains("y ====229"));
	}

	@Test
	public void musicPlayerPlaysLoopsPausesResumesStopsAndFrees() throws Exception {
		reset();
		MusicPlayer music = new MusicPlayer(RuntimeEnvironment.getApplication());
		music.Play(R.raw.bg, true);
		// The media info provider set in reset gives every source sixty seconds, so preparing and
		// starting succeed.
		waitUntil(() -> music() == ShadowMediaPlayer.State.STARTED);
		MediaPlayer player = players.get(players.size() - 1);
		assertTrue(player.isLooping());
		music.Pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		music.Resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		music.stop();
		assertFalse(player.isPlaying());
		// Played again after a stop, the track is loaded anew.
		music.Play(R.raw.bg, true);
		waitUntil(() -> music() == ShadowMediaPlayer.State.STARTED);
		music.FreePlayer();
		// FreePlayer releases the player, which leaves it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, music());
	}
}
