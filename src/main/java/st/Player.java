package st;

import android.view.MotionEvent;

import me.dramevik.R;

import tools.Tools;

/**
 * The runner. It stays at a fixed x while the ground moves; y is its feet, 325 on a roof.
 */
public class Player extends Tools {
	public static final int ST_RUN = 0;
	public static final int ST_JUMP = 1;
	public static final int ST_ROLL = 2;
	public static final int ST_FALL = 3;
	public static final int ST_BOARD = 4;
	public static final int ST_FLY = 5;

	static final float X = 200;
	static final float JUMP_SPEED = 18;
	static final float ROLL_SPEED = 12;
	static final float GRAVITY = 1.5f;
	/** How fast a tower lifts the runner, and how slowly it sinks after. */
	static final float LIFT_SPEED = 12;
	static final float FLY_GRAVITY = 0.5f;
	/** Frames from death to the game-over panel. */
	static final int DIE_TIME = 20;

	public float y = 325;
	float vy;
	int st = ST_RUN;
	int w, h;
	public boolean isDie;
	public int dieTime;
	public boolean isCatch;

	public Player() {
		w = getImage(R.drawable.player).getWidth();
		h = getImage(R.drawable.player).getHeight();
	}

	public void setSt(int st) {
		this.st = st;
		vy = 0;
	}

	/** Lands on a roof. */
	public void toStopState() {
		setSt(ST_RUN);
	}

	/** Nothing is under a running runner: it falls. */
	public void noLandDown() {
		if (st == ST_RUN) {
			setSt(ST_FALL);
		}
	}

	/** Starts the death; true only on the call that starts it. */
	public boolean toDie() {
		if (isDie) {
			return false;
		}
		isDie = true;
		dieTime = DIE_TIME;
		sound_play(R.raw.dead);
		return true;
	}

	/** Hangs from a board with the feet at y. */
	public void toBoard(float y) {
		if (st != ST_BOARD) {
			sound_play(R.raw.line);
			setSt(ST_BOARD);
		}
		this.y = y;
	}

	public void toOverBoard() {
		if (st == ST_BOARD) {
			setSt(ST_FALL);
		}
	}

	public void runPlayer() {
		if (isDie && dieTime > 0) {
			dieTime--;
		}
		if (isCatch) {
			// A tower under the runner lifts it; once off the tower it sinks slowly.
			isCatch = false;
			if (st != ST_FLY) {
				sound_play(R.raw.fly);
			}
			st = ST_FLY;
			vy = -LIFT_SPEED;
		} else if (st == ST_FLY) {
			vy = Math.max(vy, 0) + FLY_GRAVITY;
		} else if (st != ST_RUN && st != ST_BOARD) {
			vy += GRAVITY;
		}
		y += vy;
	}

	public void drawPlayer() {
		drawImage(R.drawable.player, X, y, BOTTOM | LEFT, 0);
	}

	/** A tap on a roof jumps; a second tap in the air rolls. */
	public void ctrlPlayer(int action, float x, float y) {
		if ((action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
			return;
		}
		if (st == ST_RUN) {
			st = ST_JUMP;
			vy = -JUMP_SPEED;
			sound_play(R.raw.jump);
		} else if (st == ST_JUMP || st == ST_FALL || st == ST_FLY) {
			st = ST_ROLL;
			vy = Math.min(vy, -ROLL_SPEED);
			sound_play(R.raw.roll);
		}
	}

	/** Whether the runner's box overlaps the box from left to right and top to bottom. */
	boolean overlaps(float left, float top, float right, float bottom) {
		return X + w > left && X < right && y > top && y - h < bottom;
	}
}
