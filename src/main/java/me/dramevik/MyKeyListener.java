/*
 * Lets the current render handle touch and key events first; returning true consumes them.
 */
package me.dramevik;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface MyKeyListener {
	/**
	 * 触屏
	 */
	public boolean onTouchEvent(MotionEvent event);
	
	/**
	 * 按键
	 */
    public boolean onKeyDown(int keyCode, KeyEvent event);
}
