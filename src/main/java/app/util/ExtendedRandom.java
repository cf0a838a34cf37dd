/*
 * Random-number helpers; all three draw from a private Random field, not from the state inherited
 * from Random.
 */
package app.util;

import java.util.Random;

public class ExtendedRandom extends Random {

	private Random random = new Random();

	/**
	 * Result is in [0, maxExcluded); a maxExcluded of zero or less makes nextInt throw
	 * IllegalArgumentException.
	 */
	public int randomInt(int maxExcluded) {
		return random.nextInt(maxExcluded);
	}

	public float randomFloat(float max) {
		return random.nextFloat() * max;
	}

	/**
	 * Uniform in [min, max): min 2, max 5 and a nextFloat of 0.5 give 2 + 0.5 * 3 = 3.5.
	 */
	public float randomFloatRange(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}
}
