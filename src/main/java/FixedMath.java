/**
 * Arithmetic on 16.16 fixed-point ints, where 65536 stands for 1.0. pow computes base^exponent as
 * e^(exponent·ln base), using a series for each step.
 */
final class FixedMath {
	public static int multiply(final int a, final int b) {
		// Example: 1.5 × 2.0 is 98304 × 131072 >> 16 = 196608, i.e. 3.0. The long product keeps
		// the 32 extra bits.
		return (int)((long)a * b >> 16);
	}
	
	private static int divide(final int a, final int b) {
		return (int)(((long)a << 32) / b >> 16);
	}
	
	public static int pow(int base, final int exponent) {
		if (base <= 0) {
			base = 0;
		}
		// natural log of base via the series 2 * atanh((x - 1) / (x + 1))
		final int a = FixedMath.divide(base - 65536, base + 65536);
		int result = 0;
		int next = a;
		int adda = a;
		final int a2 = FixedMath.multiply(a, a);
		int div = 1;
		do {
			result += adda;
			next = FixedMath.multiply(next, a2);
			div += 2;
			adda = next / div;
		} while (adda != 0);
		result <<= 1;
		int sc = FixedMath.multiply(exponent, result);
		boolean negative = false;
		if (sc < 0) {
			sc = -sc;
			negative = true;
		}
		// Example: for 2.0^2.0, ln 2 ≈ 45426, so sc ≈ 90852, ni = 1 and nd ≈ 25316. The result
		// comes out near 262144, i.e. 4.0.
		int ni = sc >> 16;
		final int nd = sc & 0xFFFF;
		result = 0;
		// 178145 is e in 16.16 fixed point
		final int r1 = 178145;
		int r2 = 65536;
		while (ni-- > 0) {
			final int olda = r2;
			r2 = FixedMath.multiply(r2, r1);
			// A product smaller than the one before means overflow. The result then saturates to 0
			// for a negative exponent, or Integer.MAX_VALUE otherwise.
			if (r2 < olda) {
				if (negative) {
					return 0;
				}
				return Integer.MAX_VALUE;
			}
		}
		// exponential series for the fractional part
		next = 65536;
		div = 1;
		do {
			result += next;
			next = FixedMath.multiply(next, nd) / div;
			++div;
		} while (next > 0);
		result = FixedMath.multiply(r2, result);
		if (result < 0) {
			if (negative) {
				return 0;
			}
			return Integer.MAX_VALUE;
		}
		else {
			if (!negative) {
				return result;
			}
			// A negative exponent is handled as 1 divided by e^|sc|.
			return divide(65536, result);
		}
	}
}
