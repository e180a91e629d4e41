/*
 * Holds a fixed table of eight float sizes, returned as the same array.
 */
package app.landscape;

public abstract class SizeTable {
	private static final float[] sizes = new float[]{1400.0F, 1800.0F, 2000.0F, 4000.0F, 4000.0F, 4000.0F, 8000.0F, 12000.0F};

	public static float[] getSizes() {
		return sizes;
	}
}
