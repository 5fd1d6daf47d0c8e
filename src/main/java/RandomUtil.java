import java.util.Random;

final class RandomUtil {
	private static Random random;
	
	static {
		RandomUtil.random = new Random();
	}
	
	/**
	 * The unsigned shift keeps results non-negative; a bound of 10 gives 0 to 9.
	 */
	static int nextBoundedInt(final int bound) {
		// A bound of 0 gives 0 rather than dividing by zero.
		return bound == 0 ? 0 : (RandomUtil.random.nextInt() >>> 1) % bound;
	}
}
