package tools;

/**
 * Paging of screens by sliding: how far one page moves and the last page index.
 */
public class SlidingOperation {
	int moveDistance;
	int moveIndexLen;

	public static SlidingOperation getSo() {
		return new SlidingOperation();
	}

	public void setMoveDistance(int moveDistance) {
		this.moveDistance = moveDistance;
	}

	public void setMoveIndexLen(int moveIndexLen) {
		this.moveIndexLen = moveIndexLen;
	}
}
