package st;

import me.dramevik.R;

import tools.Tools;

/**
 * A pick-up in a Gems group, drawn centred on x, y. Type 1 is worth more.
 */
public class Gem extends Tools {
	public float x, y;
	public int score;
	int type;
	int imageId;

	public Gem(int speed, int type) {
		this.type = type;
		imageId = type == 0 ? R.drawable.coin1_0 : R.drawable.coin2_0;
		score = type == 0 ? 10 : 50;
	}

	public void gemMove() {
		x -= St_Game.mapSpeed;
	}

	public void drawGem() {
		drawImage(imageId, x, y, HCENTER | VCENTER, 0);
	}

	/** True when the runner touches it; the pick-up sound plays then. */
	public boolean isCanRemove(Player player) {
		int w = getImage(imageId).getWidth();
		int h = getImage(imageId).getHeight();
		if (player.overlaps(x - w / 2, y - h / 2, x + w / 2, y + h / 2)) {
			sound_play(type == 0 ? R.raw.coin1 : R.raw.coin2);
			return true;
		}
		return false;
	}
}
