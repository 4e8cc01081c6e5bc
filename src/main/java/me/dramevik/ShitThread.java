package me.dramevik;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.Vector;

/**
 * The game loop. Each frame runs the queued touches, carries out a requested state switch, runs
 * the render and, when it asks for a paint, draws it into st.State.bufferMap and posts that to the
 * surface scaled to the screen.
 */
public class ShitThread extends Thread {
	// st.State is named in full: Thread.State would hide an import.
	/** Milliseconds between frames. */
	private static final int FRAME_DELAY = 40;

	private MyRender render;
	private SurfaceHolder holder;
	private Vector<Runnable> runnables = new Vector<Runnable>();
	private volatile boolean isRun = true;
	private boolean isPause;
	private volatile boolean isCreated;

	public ShitThread(MyRender render, SurfaceHolder holder) {
		this.render = render;
		this.holder = holder;
	}

	public void setRendBase(MyRender render) {
		this.render = render;
	}

	public void AddRunnable(Runnable runnable) {
		runnables.add(runnable);
	}

	public void OnCreated() {
		isCreated = true;
	}

	public void OnDestroyed() {
		isCreated = false;
	}

	/** Waits for the frame under way, so no frame runs after it returns. */
	public synchronized void onPause() {
		isPause = true;
	}

	public synchronized void onResume() {
		isPause = false;
	}

	public void onExit() {
		isRun = false;
	}

	@Override
	public void run() {
		while (isRun) {
			synchronized (this) {
				if (!isPause) {
					frame();
				}
			}
			try {
				Thread.sleep(FRAME_DELAY);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void frame() {
		while (!runnables.isEmpty()) {
			runnables.remove(0).run();
		}
		if (st.State.isLoading) {
			st.State.nextState();
		}
		render.process();
		if (render.isPaint()) {
			synchronized (st.State.bufferMap) {
				render.draw();
				if (isCreated) {
					post();
				}
			}
		}
	}

	private void post() {
		Canvas c = holder.lockCanvas();
		if (c != null) {
			try {
				c.scale(MyActivity.scalex, MyActivity.scaley);
				c.drawBitmap(st.State.bufferMap, 0, 0, null);
			} finally {
				holder.unlockCanvasAndPost(c);
			}
		}
	}
}
