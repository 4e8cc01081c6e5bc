package effect;

import java.util.Vector;

/**
 * The live effects. Each frame runEffect runs them and drops the finished ones before
 * paintEffect paints the rest.
 */
public class Effect {
	static Vector<EffectAll> effects = new Vector<EffectAll>();

	public static void addEffect(byte aniType, float x, float y, boolean isSpecialAdd) {
		effects.add(new EffectAll(aniType, x, y, isSpecialAdd));
	}

	public static void runEffect() {
		for (int i = effects.size() - 1; i >= 0; i--) {
			EffectAll e = effects.elementAt(i);
			e.run();
			if (e.isCanRemove()) {
				effects.remove(i);
			}
		}
	}

	public static void paintEffect() {
		for (int i = 0; i < effects.size(); i++) {
			effects.elementAt(i).paint();
		}
	}
}
