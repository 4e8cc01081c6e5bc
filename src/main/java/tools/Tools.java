package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Random;

import me.dramevik.MusicPlayer;
import me.dramevik.MyActivity;

/**
 * Drawing, sound and music helpers shared by every screen. All drawing goes to canvas, in the
 * 854x480 logical units. Anchors follow J2ME: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16,
 * BOTTOM 32 (20 is top-left, 3 the centre).
 */
public class Tools {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int BOTTOM = 32;

	public static int SCREEN_WIDTH, SCREEN_HEIGHT, SCREEN_WIDTH_H, SCREEN_HEIGHT_H;

	public static Canvas canvas;
	/** The paint drawImage draws with; its alpha fades images. */
	public static Paint p = new Paint();
	private static Paint fillPaint = new Paint();
	private static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static HashMap<Integer, Bitmap> images = new HashMap<Integer, Bitmap>();
	private static Random random = new Random();

	public static boolean sound_open = true;
	private static Context soundContext;
	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> sounds;
	private static MusicPlayer music;

	public static void setScreen(int w, int h) {
		SCREEN_WIDTH = w;
		SCREEN_HEIGHT = h;
		SCREEN_WIDTH_H = w / 2;
		SCREEN_HEIGHT_H = h / 2;
	}

	/** Decodes a drawable once, at its own pixel size, and keeps it until cleanImageAll. */
	public static synchronized Bitmap getImage(int id) {
		Bitmap b = images.get(id);
		if (b == null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inScaled = false;
			b = BitmapFactory.decodeResource(MyActivity.Mycontext.getResources(), id, o);
			images.put(id, b);
		}
		return b;
	}

	public static synchronized void cleanImageAll() {
		images.clear();
	}

	public static void cleanDraw() {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	/** The left edge of something w wide placed at x with the anchor. */
	static float anchorX(float x, float w, int anchor) {
		if ((anchor & HCENTER) != 0) {
			return x - w / 2;
		} else if ((anchor & RIGHT) != 0) {
			return x - w;
		}
		return x;
	}

	/** The top edge of something h high placed at y with the anchor. */
	static float anchorY(float y, float h, int anchor) {
		if ((anchor & VCENTER) != 0) {
			return y - h / 2;
		} else if ((anchor & BOTTOM) != 0) {
			return y - h;
		}
		return y;
	}

	public static void drawImage(int id, float x, float y, int anchor, int trans) {
		Bitmap b = getImage(id);
		canvas.drawBitmap(b, anchorX(x, b.getWidth(), anchor), anchorY(y, b.getHeight(), anchor), p);
	}

	public static void fillRect(float x, float y, float w, float h, int color, int alpha, int anchor) {
		fillPaint.setColor(color);
		fillPaint.setAlpha(alpha);
		float left = anchorX(x, w, anchor);
		float top = anchorY(y, h, anchor);
		canvas.drawRect(left, top, left + w, top + h, fillPaint);
	}

	/** inset moves the text that far in from the anchor point. */
	public static void drawString(String text, float x, float y, int color, int anchor, int size, int inset) {
		textPaint.setColor(color);
		textPaint.setTextSize(size);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float w = textPaint.measureText(text);
		if ((anchor & RIGHT) != 0) {
			x -= inset;
		} else if ((anchor & HCENTER) == 0) {
			x += inset;
		}
		if ((anchor & BOTTOM) != 0) {
			y -= inset;
		} else if ((anchor & VCENTER) == 0) {
			y += inset;
		}
		float top = anchorY(y, fm.descent - fm.ascent, anchor);
		canvas.drawText(text, anchorX(x, w, anchor), top - fm.ascent, textPaint);
	}

	public static void drawShadowString(String text, float x, float y, int color, int shadowColor, int anchor, int size) {
		drawString(text, x + 2, y + 2, shadowColor, anchor, size, 0);
		drawString(text, x, y, color, anchor, size, 0);
	}

	/** Draws number with digits cut from a strip of ten equal cells, 0 to 9. */
	public static void drawImgNum(int stripId, int number, float x, float y, int anchor) {
		Bitmap strip = getImage(stripId);
		int cw = strip.getWidth() / 10;
		int ch = strip.getHeight();
		String digits = String.valueOf(number);
		float left = anchorX(x, cw * digits.length(), anchor);
		float top = anchorY(y, ch, anchor);
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(i) - '0';
			canvas.drawBitmap(strip, new Rect(d * cw, 0, d * cw + cw, ch),
					new RectF(left + i * cw, top, left + i * cw + cw, top + ch), p);
		}
	}

	/** A random int from 0 to n-1. */
	public static int nextInt(int n) {
		return random.nextInt(n);
	}

	public static void sound_init(Context context) {
		soundContext = context;
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		sounds = new HashMap<Integer, Integer>();
	}

	public static void sound_load(int rawId) {
		if (!sounds.containsKey(rawId)) {
			sounds.put(rawId, soundPool.load(soundContext, rawId, 1));
		}
	}

	public static void sound_play(int rawId) {
		Integer id = sounds.get(rawId);
		if (sound_open && id != null) {
			soundPool.play(id, 1, 1, 0, 0, 1);
		}
	}

	public static void music_init(Context context) {
		music = new MusicPlayer(context);
	}

	public static void music_play(int rawId, boolean loop) {
		music.Play(rawId, loop);
	}

	public static void music_pause() {
		music.Pause();
	}

	public static void music_resume() {
		if (sound_open) {
			music.Resume();
		}
	}
}
