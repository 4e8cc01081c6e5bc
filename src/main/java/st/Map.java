package st;

import tools.Tools;

/**
 * One piece of scenery: a hill, a house (drawn bottom-left), a tower (bottom-centre) or a
 * board (top-centre). Ground pieces move with St_Game.mapSpeed, so that all stay in step after a
 * level-up; the speed given at creation is not kept.
 */
public class Map extends Tools {
	public float x, y;
	public int w, h;
	int imageId;

	public Map(float x, float y, int speed, int imageId) {
		this.x = x;
		this.y = y;
		this.imageId = imageId;
		w = getImage(imageId).getWidth();
		h = getImage(imageId).getHeight();
	}

	public void drawMap(int anchor) {
		drawImage(imageId, x, y, anchor, 0);
	}

	public void move(float dx) {
		x += dx;
	}

	public void moveMapSpeed() {
		x -= St_Game.mapSpeed;
	}

	/** The runner is over this house, not rising, at or below its roof. */
	public boolean isTouchLand(Player player) {
		return Player.X + player.w > x && Player.X < x + w && player.vy >= 0 && player.y >= y - h;
	}

	public boolean isCatchTower(Player player) {
		return player.overlaps(x - w / 2, y - h, x + w / 2, y);
	}

	/** The runner, under this board, reaches its lower edge. */
	public boolean isCatchBoard(Player player) {
		return player.overlaps(x - w / 2, y, x + w / 2, y + h + 1);
	}
}
