package yo.lib.mp.model.weather;

import yo.lib.mp.model.yodata.YoNumber;

/**
 * The weather at one moment: air temperature, water, wind and sky.
 */
public class MomentWeather {
	/**
	 * NaN, meaning not provided, until a value is set.
	 */
	public final YoNumber temperature = new YoNumber();
	public final Water water = new Water();
	public final Wind wind = new Wind();
	public final Sky sky = new Sky();

	public static class Water {
		public final YoNumber swimmingTemperature = new YoNumber();
	}

	public static class Wind {
		/** Speed in m/s; the sign gives the direction. */
		public final YoNumber speed = new YoNumber();
	}

	public static class Clouds {
		/** A cloud id such as "clear" or "overcast". */
		private String value = "clear";

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	public static class Precipitation {
		/** "none", "rain" or "snow". */
		private String mode = "none";

		public String getMode() {
			return mode;
		}

		public void setMode(String mode) {
			this.mode = mode;
		}

		public boolean isPrecipitation() {
			// Any mode other than "none" counts, null included; "snow" counts as well.
			return !"none".equals(mode);
		}
	}

	public static class Sky {
		public final Clouds clouds = new Clouds();
		public final Precipitation precipitation = new Precipitation();

		public boolean isOvercast() {
			// Only the exact, case-sensitive id "overcast" counts.
			return "overcast".equals(clouds.getValue());
		}
	}
}
