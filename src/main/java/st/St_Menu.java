/*
 * Menu screen state that paints the shared canvas white each frame and tracks the visible sub-page
 * in menuSt. Its only live input is the back key.
 */
package st;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import me.dramevik.MyKeyListener;

import tools.Animation;

public class St_Menu extends State implements MyKeyListener{
	public static final byte MENUST_主菜单 = 0;
	public static final byte MENUST_帮助 = 1;
	public static final byte MENUST_关于 = 2;
	public static final byte MENUST_设置 = 3;
	public static final byte MENUST_退出 = 4;
	public static final byte MENUST_开始游戏 = 5;
	public static final byte MENUST_继续游戏 = 6;
	public static final byte MENUST_更多游戏 = 7;
	
	
	Animation animation;
	byte menuSt;
	
	@Override
	public boolean enter() {
		init();
		return super.enter();
	}
	
	private void init() {
	}

	@Override
	public void draw() {
		canvas.drawColor(Color.WHITE);
	}

	@Override
	public void process() {
		super.process();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		return false;
	}
	
	@Override
	public void onTouch(int type, float x, float y, long downTime, long eventTime) {
	}
	
	@Override
	public void onMoreTouch(int type, float x, float y) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// menuSt starts at 0, MENUST_主菜单, so back there opens the exit dialog; help and about fall
		// through to settings, and all three return to the main menu. Pages from MENUST_退出 up are
		// left unchanged. The key is always reported unhandled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			switch(menuSt){
			case MENUST_主菜单:exit();
				break;
			case MENUST_帮助:;
			case MENUST_关于:;
			case MENUST_设置:menuSt = MENUST_主菜单;
				break;
			}
		}
		return false;
	}

}
