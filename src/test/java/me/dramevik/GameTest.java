package me.dramevik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import st.St_Game;
import st.State;

import tools.Tools;

/**
 * Starts the game as a launch does, in a new process, and plays it through MyActivity while its
 * game thread runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	protected ActivityController<MyActivity> controller;
	protected MyActivity activity;
	/** Every MediaPlayer made since reset, the music's last. */
	protected List<MediaPlayer> players = new CopyOnWriteArrayList<MediaPlayer>();

	protected void launch() throws Exception {
		reset();
		start();
	}

	/** Launches straight into a run. */
	protected void launchRun() throws Exception {
		reset();
		St_Game.isShowMenu = false;
		start();
	}

	/** Robolectric keeps static fields from test to test; a launch starts them as written. */
	protected void reset() throws Exception {
		Tools.setScreen(854, 480);
		setStatic(State.class, "stArray", new MyRender[State.ST_LEN]);
		setStatic(State.class, "_nextstate", 0);
		State.gamestate = State.ST_DEFAULT;
		State.isPause = State.isShowHelp = State.isShowAbout = State.isShowShop = false;
		State.isDemo = St_Game.isShowMenu = true;
		St_Game.highScore = St_Game.highDistance = 0;
		MyActivity.item_无敌 = MyActivity.item_双倍积分 = 1;
		MyActivity.item_金币 = MyActivity.time_双倍积分时间 = MyActivity.time_无敌时间 = 0;
		MyActivity.prefs_道具 = null;
		Tools.sound_open = true;
		// The host plays every sound source it is given, and a call in a wrong state throws.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			players.add(player);
		});
	}

	protected void start() {
		controller = Robolectric.buildActivity(MyActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void close() {
		System.setSecurityManager(null);
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	protected ShadowMediaPlayer.State music() {
		return shadowOf(players.get(players.size() - 1)).getState();
	}

	/** Stops the game thread's frames, not the game: the test runs them with frames(). */
	protected void stopLoop() {
		gameView().GamePause();
		MyGameView.render.callResume();
	}

	protected void frames(int n) {
		for (int i = 0; i < n; i++) {
			MyGameView.render.process();
			MyGameView.render.draw();
		}
	}

	protected St_Game game() {
		return (St_Game) State.getST(State.ST_GAME);
	}

	protected MyGameView gameView() {
		return (MyGameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** What the game's SoundPool played. */
	protected ShadowSoundPool sounds() throws Exception {
		return shadowOf((android.media.SoundPool) getStatic(Tools.class, "soundPool"));
	}

	/** A tap in 854x480 game units, DOWN then UP through the activity. */
	protected void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(t, t, action, x * MyActivity.scalex, y * MyActivity.scaley, 0);
			activity.dispatchTouchEvent(e);
			e.recycle();
			waitFor(100);
		}
	}

	/** Lets the game thread run, then runs what it handed to the main thread. */
	protected void waitFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while (System.currentTimeMillis() < end);
	}

	protected void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			waitFor(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The game ends its process with System.exit; this turns that into a SecurityException. */
	@SuppressWarnings("removal")
	protected static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
	}
}
