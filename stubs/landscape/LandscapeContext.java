// Stand-in for the host's landscape context: the weather, the moment and the season the landscape shows.
package landscape;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.Signal;
import time.TimeUtil;
import yo.lib.mp.model.weather.MomentWeather;

public class LandscapeContext {
    public static class Moment {
        /** Local time of day in milliseconds. */
        public long localTime = 12 * 3600000L;

        public long getLocalTime() {
            return localTime;
        }
    }

    public static class Seasons {
        public String seasonId = "summer";

        public String getSeasonId() {
            return seasonId;
        }
    }

    public final Signal<Event> onChange = new Signal<>();
    private final MomentWeather weather = new MomentWeather();
    private final Moment moment = new Moment();
    private final Seasons seasons = new Seasons();

    public MomentWeather getWeather() {
        return weather;
    }

    public Moment getMoment() {
        return moment;
    }

    public Seasons getSeasons() {
        return seasons;
    }

    public boolean isReady() {
        return true;
    }

    /** Wind speed in m/s; the sign gives the direction, positive toward the right. */
    public float getWindSpeed() {
        return weather.wind.speed.isProvided() ? weather.wind.speed.getValue() : 0f;
    }

    /** Tells the listeners that the weather, moment or season changed. */
    public void invalidate() {
        onChange.dispatch(new Event("change", this));
    }

    public void updateColorTransform(float[] ct, float distance) {
        updateColorTransform(ct, distance, "ground");
    }

    /** Darkens by night and fades toward a haze colour with distance; a "light" layer keeps its brightness. */
    public void updateColorTransform(float[] ct, float distance, String layer) {
        int hour = TimeUtil.hourOf(moment.localTime);
        float light = "light".equals(layer) || (hour >= 7 && hour < 20) ? 1f : 0.35f;
        float haze = Math.min(Math.max(distance, 0f) / 4000f, 0.6f);
        float[] hazeColor = {0.55f, 0.7f, 0.85f};
        for (int i = 0; i < 3; i++) {
            ct[i] = light * (1f - haze);
            ct[4 + i] = light * haze * hazeColor[i];
        }
        ct[3] = 1f;
        ct[7] = 0f;
    }
}
