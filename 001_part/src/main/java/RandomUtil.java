import java.util.Random;

final class RandomUtil {
	private static Random random;
	
	static {
		RandomUtil.random = new Random();
	}
	
	static int nextBoundedInt(final int bound) {
		return Math.abs(RandomUtil.random.nextInt()) % bound;
	}
}
