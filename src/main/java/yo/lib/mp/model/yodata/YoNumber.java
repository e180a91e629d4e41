package yo.lib.mp.model.yodata;

/**
 * A weather number that may be missing; NaN means not provided.
 */
public class YoNumber {
	/**
	 * Setting NaN makes the number not provided again.
	 */
	private float value = Float.NaN;

	public boolean isProvided() {
		return !Float.isNaN(value);
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
