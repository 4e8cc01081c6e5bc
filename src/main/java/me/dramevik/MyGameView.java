/*
 * Hosts the game on a SurfaceView and connects it to the current MyRender and a drawing thread,
 * both held in static fields shared across instances. SetRender replaces the thread with a new one
 * for a new render, while setRenderBase swaps the render on the running thread. Input goes first
 * to a render that implements MyKeyListener; otherwise touches are scaled to logical coordinates
 * and queued on the thread as runnables. Surface and lifecycle events are forwarded to the thread
 * and the render.
 */
package me.dramevik;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tools.Tools;

public class MyGameView extends  SurfaceView implements SurfaceHolder.Callback {

	public static MyRender render; 
	private static ShitThread thread;
	
	boolean enabled=true;
	
	public MyGameView(Context context) {
		super(context);
		Init();
		// Only this constructor initialises music and sound; the attribute-set constructor does
		// not.
		Tools.music_init(context);
		Tools.sound_init(context);
		
	}
	
	/**
	 * Needs a thread already started by SetRender, because thread is called directly.
	 */
	public final static void setRenderBase(MyRender renderBase){
		MyGameView.render = renderBase;
		thread.setRendBase(MyGameView.render);
	}

	public MyGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	private void Init() {
		SurfaceHolder holder = this.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
	}

	public void SetRender(MyRender render) {
		
		if (thread!=null) {
			thread.onExit();
			thread = null;
			System.gc();
		}
		MyGameView.render = render;
		// Every call ends the old drawing thread and starts a new one for the given render.
		thread = new ShitThread(render, getHolder());
		thread.start();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (MyGameView.render instanceof MyKeyListener) {
			if(((MyKeyListener) MyGameView.render).onKeyDown(keyCode, event))
				return true;
		}
		//重写返回键
		if (KeyEvent.KEYCODE_BACK==keyCode) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (MyGameView.render instanceof MyKeyListener) {
			if(((MyKeyListener) MyGameView.render).onTouchEvent(e))
				return true;
		}
		
		final int type =e.getAction();
		// Converts to the 854x480 logical screen; for example, x = 640 on a 1280-wide display
		// becomes about 427.
		final float x = e.getX()/MyActivity.scalex;
			final float y = e.getY()/MyActivity.scaley;
			final long downtime = e.getDownTime();
			final long eventtime = e.getEventTime();
			// The render is not called here; the touch is handed to thread through AddRunnable.
			thread.AddRunnable(new Runnable() {
				@Override
				public void run() {
					MyGameView.render.onTouch(type, x
							, y, downtime, eventtime);
				}
			});
		
			// A second runnable reports the masked action and the position of the highest-index
			// pointer; with one finger, this repeats the first position.
			final int otherType = e.getAction()&MotionEvent.ACTION_MASK;
			final int n = e.getPointerCount()-1;
			final float otherx = e.getX(n)/MyActivity.scalex;
			final float othery = e.getY(n)/MyActivity.scaley;
			thread.AddRunnable(new Runnable() {
				@Override
				public void run() {
					MyGameView.render.onMoreTouch(otherType, otherx, othery);
				}
			});
		 
		return true;
	}

	/**
	 * Pause and resume act on both the thread and the render, whereas callPause and callResume
	 * reach only the render.
	 */
	public void GamePause() {
		thread.onPause();
		callPause();
	}
	
	public void GameResume() {
		thread.onResume();
		callResume();
	}
	
	public void callPause(){
		render.callPause();
	}
	public void callResume(){
		render.callResume();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (thread!=null) {
			thread.OnCreated();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (thread!=null) {
			thread.OnDestroyed();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.i("gameview","onDetachedFromWindow");
	}

	public void GameExit() {
		thread.onExit();
	}

}
