/*
 * Drives a run frame by frame: launchRun skips the menu, stopLoop halts the game thread's frames,
 * and frames(n) runs process and draw on the test thread. The tests check taps, level-ups, death
 * and the game-over panel, items and their timers, and saving the best score.
 */
package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import me.dramevik.GameTest;
import me.dramevik.MyActivity;
import me.dramevik.R;

import org.junit.Test;

/** A run, its frames driven by the test. */
public class GameplayTest extends GameTest {
	St_Game game;

	void run() throws Exception {
		launchRun();
		stopLoop();
		game = game();
		// One frame runs before any test acts on the game.
		frames(1);
	}

	void touch(float x, float y) {
		// onTouch is called directly, so x and y are game units with no screen scaling.
		game.onTouch(MotionEvent.ACTION_DOWN, x, y, 0, 0);
		game.onTouch(MotionEvent.ACTION_UP, x, y, 0, 0);
	}

	void die() {
		// With no houses left the runner has nothing under it and falls; the loop gives up after
		// 60 frames.
		game.map_house.clear();
		for (int i = 0; i < 60 && !game.player.isDie; i++) {
			frames(1);
		}
		assertTrue(game.player.isDie);
	}

	@Test
	public void tapsJumpAndRollDistanceGrowsAndThresholdsLevelUp() throws Exception {
		run();
		assertEquals(325, game.player.y, 0);
		touch(400, 300);
		frames(1);
		assertTrue(game.player.y < 325);
		assertTrue(sounds().wasResourcePlayed(R.raw.jump));
		touch(400, 300);
		assertEquals(Player.ST_ROLL, game.player.st);
		assertTrue(sounds().wasResourcePlayed(R.raw.roll));

		int distance = St_Game.distance;
		frames(1);
		// At the starting level one frame adds 12 to the distance.
		assertEquals(distance + 12, St_Game.distance);
		// Ten short of the first threshold, the next frame crosses it.
		St_Game.distance = St_Game.distanceData[0] - 10;
		frames(1);
		assertEquals(1, St_Game.level);
		assertEquals(14, St_Game.mapSpeed);
		assertTrue(sounds().wasResourcePlayed(R.raw.speedup));
	}

	@Test
	public void deathShowsTheGameOverPanelWhoseButtonsWork() throws Exception {
		run();
		die();
		assertTrue(sounds().wasResourcePlayed(R.raw.dead));
		assertFalse(MyActivity.is_run);
		// Player.DIE_TIME frames after death the panel is drawn.
		frames(Player.DIE_TIME);
		assertEquals(0xff2a2a2a, State.bufferMap.getPixel(427, 140));

		// The panel's buttons sit at y 295: 367 help, 607 shop, 487 a new run, 247 the menu.
		touch(367, 295);
		assertTrue(State.isShowHelp);
		State.isShowHelp = false;
		touch(607, 295);
		assertTrue(State.isShowShop);
		State.isShowShop = false;
		touch(487, 295);
		assertFalse(game.player.isDie);
		assertFalse(St_Game.isShowMenu);

		die();
		frames(Player.DIE_TIME);
		touch(247, 295);
		assertTrue(St_Game.isShowMenu);
		assertEquals(St_Game.menu_进入, game.menuSt);
	}

	@Test
	public void itemsAreUsedTimedSavedAndOpenTheShopWhenNoneAreLeft() throws Exception {
		run();
		// reset gave one double-score item: using it sets a sixty-second timer; the second tap,
		// with none left, opens the shop.
		touch(30, 200);
		assertEquals(0, MyActivity.item_双倍积分);
		assertEquals(60, MyActivity.time_双倍积分时间);
		assertEquals(0, activity.getSharedPreferences("userItem", Context.MODE_PRIVATE).getInt("RestTime", -1));
		touch(30, 200);
		assertTrue(State.isShowShop);
		State.isShowShop = false;

		touch(30, 320);
		assertEquals(0, MyActivity.item_无敌);
		assertEquals(60, MyActivity.time_无敌时间);
		// While invincible, falling with no houses does not kill the runner.
		game.map_house.clear();
		frames(40);
		assertFalse(game.player.isDie);
		assertEquals(400, game.player.y, 0);

		// The timers count down in whole seconds.
		int left = MyActivity.time_无敌时间;
		// Moving begintime back 2500 ms lowers the timer by 2, since only whole seconds count.
		MyActivity.begintime -= 2500;
		frames(1);
		assertEquals(left - 2, MyActivity.time_无敌时间);
	}

	@Test
	public void bestScoreIsStoredOnlyWhenNotADemoAndReadBackAtInit() throws Exception {
		run();
		St_Game.highScore = 120;
		St_Game.highDistance = 3400;
		// isDemo is still true from reset, so no file is written.
		State.save_PlayerData();
		assertFalse(activity.getFileStreamPath("palyerData.dat").exists());
		State.isDemo = false;
		State.save_PlayerData();
		St_Game.highScore = St_Game.highDistance = 0;
		game.enter();
		assertEquals(120, St_Game.highScore);
		assertEquals(3400, St_Game.highDistance);
		State.cleanFileData();
		assertFalse(activity.getFileStreamPath("palyerData.dat").exists());
	}
}
