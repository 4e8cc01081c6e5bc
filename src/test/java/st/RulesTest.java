/*
 * Checks single game rules on a run whose loop has been stopped, so that only the test's own calls
 * change state. Every test starts with `stopped()`, which fills the shared `player` field. The
 * tests then either call `Map` and `Player` methods directly or step the game with `frames`.
 * Covered are landing, the single start of death, gem scoring, board hanging, tower lift, button
 * taps and the drawing of numbers from digit strips.
 */
package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;

import me.dramevik.GameTest;
import me.dramevik.MyActivity;
import me.dramevik.R;

import org.junit.Test;

import tools.ImageButton;
import tools.Tools;

/** The rules the run rests on, on a stopped game. */
public class RulesTest extends GameTest {
	/**
	 * Set by `stopped()`; it is the run's own player, not a copy.
	 */
	Player player;

	void stopped() throws Exception {
		launchRun();
		// With the loop stopped, positions move only through `runPlayer` or `frames`.
		stopLoop();
		player = game().player;
	}

	@Test
	public void aRunnerLandsOnlyOverAHouseNotRisingAtOrBelowItsRoof() throws Exception {
		stopped();
		// The house is placed 100 px left of `Player.X`, at y 420.
		Map house = new Map(Player.X - 100, 420, -12, R.drawable.h1_1);
		player.y = 330;
		assertTrue(house.isTouchLand(player));
		// A rising runner (vy −1) does not land, even at the same height.
		player.vy = -1;
		assertFalse(house.isTouchLand(player));
		player.vy = 1;
		// At y 300 the runner is too far above the roof to land.
		player.y = 300;
		assertFalse(house.isTouchLand(player));
		player.y = 330;
		// Puts the house's x one pixel past the runner's right edge, so the two no longer overlap.
		house.x = Player.X + player.w + 1;
		assertFalse(house.isTouchLand(player));
	}

	@Test
	public void deathStartsOnce() throws Exception {
		stopped();
		// The first `toDie` starts death and the second returns false, so the dead sound plays
		// just once.
		assertTrue(player.toDie());
		assertFalse(player.toDie());
		assertEquals(1, sounds().getResourcePlaybacks(R.raw.dead).size());
	}

	@Test
	public void gemsAddTheirScoreDoubledWhileTheTimerRunsWithAFlash() throws Exception {
		stopped();
		St_Game game = game();
		// With the timer at 0 a gem adds its score once; with the timer at 60 it adds it twice.
		// For example, a gem worth 10 adds 10, then 20.
		for (int timer : new int[] {0, 60}) {
			MyActivity.time_双倍积分时间 = timer;
			Gem gem = game.GemsV.elementAt(0).vGem.elementAt(0);
			// Moves the first gem into the runner's path, so one frame collects it.
			gem.x = Player.X + 20;
			gem.y = 300;
			int score = St_Game.score;
			frames(1);
			assertEquals(score + (timer > 0 ? 2 : 1) * gem.score, St_Game.score);
		}
		assertTrue(sounds().wasResourcePlayed(R.raw.coin1) || sounds().wasResourcePlayed(R.raw.coin2));
		// The flashes run out and are dropped before they would paint past their last frame.
		frames(20);
	}

	@Test
	public void aRunnerReachingABoardsEdgeHangsUntilItPasses() throws Exception {
		stopped();
		Map board = new Map(Player.X + 20, 0, -12, R.drawable.h3);
		// 10 px below the catch height the runner misses the board; at exactly `board.h +
		// player.h` it catches it.
		player.y = board.h + player.h + 10;
		assertFalse(board.isCatchBoard(player));
		player.y = board.h + player.h;
		assertTrue(board.isCatchBoard(player));
		// After `toBoard(260)` a frame holds y at 260 and plays the line sound; after
		// `toOverBoard` the runner drops below.
		player.toBoard(260);
		player.runPlayer();
		assertEquals(260, player.y, 0);
		assertTrue(sounds().wasResourcePlayed(R.raw.line));
		player.toOverBoard();
		player.runPlayer();
		assertTrue(player.y > 260);
	}

	@Test
	public void aTowerLiftsTheRunnerThatThenSinksSlowly() throws Exception {
		stopped();
		Map tower = new Map(Player.X + 20, 480, -12, R.drawable.h2);
		assertTrue(tower.isCatchTower(player));
		// At the tower's top, `tower.y - tower.h`, the runner is no longer caught.
		player.y = tower.y - tower.h;
		assertFalse(tower.isCatchTower(player));
		player.y = 325;
		// With `isCatch` set, one frame lifts the runner by `LIFT_SPEED`. The next frame sinks it
		// by `FLY_GRAVITY`, giving 325 − `LIFT_SPEED` + `FLY_GRAVITY`.
		player.isCatch = true;
		player.runPlayer();
		assertEquals(325 - Player.LIFT_SPEED, player.y, 0);
		assertTrue(sounds().wasResourcePlayed(R.raw.fly));
		player.runPlayer();
		assertEquals(325 - Player.LIFT_SPEED + Player.FLY_GRAVITY, player.y, 0);
	}

	@Test
	public void aButtonFinishesATapOnlyWhenReleasedOnIt() throws Exception {
		stopped();
		ImageButton button = new ImageButton(new int[] {R.drawable.buy, R.drawable.buy});
		button.setButton(100, 100);
		// `isFinish` returns 1 for a press inside the button, 0 for a move or release at (200,
		// 100), and 2 for a release at (60, 80).
		assertEquals(1, button.isFinish(MotionEvent.ACTION_DOWN, 150, 120));
		assertEquals(0, button.isFinish(MotionEvent.ACTION_MOVE, 200, 100));
		assertEquals(0, button.isFinish(MotionEvent.ACTION_UP, 200, 100));
		assertEquals(2, button.isFinish(MotionEvent.ACTION_UP, 60, 80));
	}

	@Test
	public void numbersAreCutFromTheStripsTenCells() throws Exception {
		stopped();
		Bitmap strip = Tools.getImage(R.drawable.num1);
		// The strip holds ten digit cells of equal width.
		int cell = strip.getWidth() / 10;
		// Clears the canvas, so that only the drawn number can match.
		Tools.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// 70 drawn bottom-right at 300, 200: the 7 cell, then the 0 cell.
		Tools.drawImgNum(R.drawable.num1, 70, 300, 200, 40);
		// Every pixel of the 7 cell must sit at 300 − 2·cell and every pixel of the 0 cell at 300
		// − cell, with the bottom at 200. With a cell width of 20, the 7 covers x 260–279 and the
		// 0 covers x 280–299.
		for (int x = 0; x < cell; x++) {
			for (int y = 0; y < strip.getHeight(); y++) {
				assertEquals(strip.getPixel(7 * cell + x, y), State.bufferMap.getPixel(300 - 2 * cell + x, 200 - strip.getHeight() + y));
				assertEquals(strip.getPixel(x, y), State.bufferMap.getPixel(300 - cell + x, 200 - strip.getHeight() + y));
			}
		}
	}
}
