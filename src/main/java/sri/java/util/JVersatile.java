package sri.java.util;

import java.util.ArrayList;
import java.util.Random;

/**
 * Static helpers that use plain Java only.
 */
public class JVersatile {

	private static final Random RANDOM = new Random();

	private JVersatile() {
	}

	/**
	 * Unboxes the list into a primitive array, keeping the order. A null element throws
	 * NullPointerException.
	 */
	public static int[] toArray(ArrayList<Integer> list) {
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	/**
	 * Returns a random value between min and max, both inclusive. max must not be less than min.
	 */
	public static int getRandomInt(int min, int max) {
		if (max < min) {
			throw new IllegalArgumentException("max(" + max + ") < min(" + min + ")");
		}
		// The range is computed in long so that min..max spanning more than Integer.MAX_VALUE
		// values does not overflow.
		long range = (long) max - (long) min + 1L;
		if (range <= Integer.MAX_VALUE) {
			// nextInt(range) yields 0 to range-1, so min=3, max=5 gives range 3 and results 3 to
			// 5.
			return min + RANDOM.nextInt((int) range);
		}
		// Only wider ranges reach here, e.g. MIN_VALUE..MAX_VALUE with range 4294967296;
		// nextDouble() is below 1, so the result stays within min..max.
		return (int) (min + (long) (RANDOM.nextDouble() * range));
	}
}
