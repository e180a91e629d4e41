// Stand-in for the obfuscated float range class (min..max, both inclusive).
package x3;

public final class i_2 {
	private final float min;
	private final float max;

	public i_2(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public float getMin() {
		return min;
	}

	public float getMax() {
		return max;
	}
}
