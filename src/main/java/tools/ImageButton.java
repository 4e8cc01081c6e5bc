package tools;

import android.graphics.Bitmap;
import android.view.MotionEvent;

/**
 * A button of two images, {normal, pressed}, placed by its centre.
 */
public class ImageButton extends Tools {
	int[] img;
	float x, y;
	boolean isPress;

	public ImageButton(int[] img) {
		this.img = img;
	}

	public void setButton(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void draw() {
		drawImage(img[isPress ? 1 : 0], x, y, HCENTER | VCENTER, 0);
	}

	/**
	 * 0 when the touch is off the button, 1 while it is pressed on it (down or move), 2 when it
	 * is released on it.
	 */
	public int isFinish(int action, float tx, float ty) {
		Bitmap b = getImage(img[0]);
		boolean on = Math.abs(tx - x) <= b.getWidth() / 2f && Math.abs(ty - y) <= b.getHeight() / 2f;
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			isPress = on;
			return on ? 1 : 0;
		case MotionEvent.ACTION_UP:
			isPress = false;
			return on ? 2 : 0;
		default:
			isPress = false;
			return 0;
		}
	}
}
