// Stand-in for the engine's sound: no device, it keeps its settings and play count.
package sound;

public class Sound {
    public final String name;
    public float pan;
    public float volume = 1f;
    public int loopCount;
    public int playCount;

    public Sound(String name) {
        this.name = name;
    }

    public void setPan(float pan) {
        this.pan = pan;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void play() {
        playCount++;
    }
}
