/*
 * Tests the title-to-menu flow on the running game: `openMenu` taps the title and waits until the
 * right panel's x equals its image width. The tests then tap buttons in that panel's column and
 * check game fields, played sounds and pixels of `State.bufferMap`. Changes that appear over later
 * frames are polled with `waitUntil`.
 */
package st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import me.dramevik.GameTest;
import me.dramevik.R;

import tools.Tools;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MenuTest extends GameTest {

	/**
	 * Returns only once `menu1x` has reached the full width of `menu1`, so the later taps land on
	 * a panel that has finished sliding.
	 */
	void openMenu() throws Exception {
		launch();
		tap(427, 240);
		waitUntil(() -> game().menu1x == Tools.getImage(R.drawable.menu1).getWidth());
	}

	@Test
	public void tapOnTheTitleSlidesInBothPanelsWithTheirSounds() throws Exception {
		openMenu();
		// A delta of 0 demands an exact match: the left panel has also finished sliding.
		assertEquals(Tools.getImage(R.drawable.menu0).getWidth(), game().menu0x, 0);
		assertTrue(sounds().wasResourcePlayed(R.raw.menu0));
		assertTrue(sounds().wasResourcePlayed(R.raw.menu1));
		// The first button, Start, sits 160 px into the right panel.
		waitUntil(() -> State.bufferMap.getPixel(604, 150) == 0xfff0d060);
	}

	@Test
	public void startButtonBeginsARunWithItsMusic() throws Exception {
		openMenu();
		// Counts the players before the tap, so the later wait can tell that a new player was made
		// for the run's music.
		int made = players.size();
		// Start, Help and About share column x 694, at y 150, 229 and 308: 79 px apart.
		tap(694, 150);
		waitUntil(() -> !St_Game.isShowMenu && State.bufferMap.getPixel(748, 60) == 0xfff0f0f0);
		// A new run begins with four gem groups in `GemsV`.
		assertEquals(4, game().GemsV.size());
		assertTrue(sounds().wasResourcePlayed(R.raw.button));
		waitUntil(() -> players.size() > made && music() == ShadowMediaPlayer.State.STARTED);
	}

	@Test
	public void helpButtonShowsHelpAndATapBringsThePanelsBack() throws Exception {
		openMenu();
		tap(694, 229);
		waitUntil(() -> State.isShowHelp && State.bufferMap.getPixel(427, 240) == 0xff27405a);
		tap(427, 240);
		// Closing help is proven by the flag clearing and the right panel standing again at its
		// full width.
		waitUntil(() -> !State.isShowHelp && game().menu1x == Tools.getImage(R.drawable.menu1).getWidth());
	}

	@Test
	public void aboutButtonShowsAboutAndATapClosesIt() throws Exception {
		openMenu();
		tap(694, 308);
		waitUntil(() -> State.isShowAbout && State.bufferMap.getPixel(427, 240) == 0xffe8e0c8);
		tap(427, 240);
		waitUntil(() -> !State.isShowAbout);
	}
}
