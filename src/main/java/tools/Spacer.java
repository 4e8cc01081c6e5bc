package tools;

/**
 * A value that swings back and forth between two bounds, such as a blinking alpha.
 */
public class Spacer {
	public int frame;
	boolean isBack;

	public static Spacer getSpacer() {
		return new Spacer();
	}

	/** Moves frame by step, turning back at min and max. Returns true when it turns. */
	public boolean isTurn(int step, int min, int max) {
		frame += isBack ? -step : step;
		if (frame >= max) {
			frame = max;
			isBack = true;
			return true;
		} else if (frame <= min) {
			frame = min;
			isBack = false;
			return true;
		}
		return false;
	}
}
