/*
 * Opening-sequence state with five sub-state codes and an ofst field, though its drawing,
 * processing and key handling do nothing; entering runs only the base enter, and taps go to
 * State.onTouch, which prints their coordinates.
 */
package st;

import android.view.KeyEvent;
import android.view.MotionEvent;

import me.dramevik.MyKeyListener;

public class St_OpenFlash extends State implements MyKeyListener{

	public static final byte OFST_状态1 = 0;
	public static final byte OFST_状态2 = 1;
	public static final byte OFST_状态3 = 2;
	public static final byte OFST_状态4 = 3;
	public static final byte OFST_状态5 = 4;
	
	byte ofst;
	
	@Override
	public boolean enter() {
		return super.enter();
	}

	@Override
	public void draw() {

	}

	@Override
	public void process() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return false;
	}
	
	@Override
	public void onTouch(int type, float x, float y, long downTime, long eventTime) {
		super.onTouch(type, x, y, downTime, eventTime);
	}
	
	@Override
	public void onMoreTouch(int type, float x, float y) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
