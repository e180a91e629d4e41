// Stand-in for the engine's house part: a part with named windows.
package vb;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import part.LandscapePart;

public class HousePart extends LandscapePart {
    private final List<String> windows = new ArrayList<>();

    public HousePart(String id, float scale, String content) {
        super(id, content);
        setScale(scale);
    }

    /** Kotlin default-argument form: bit 2 of the mask leaves content at its default, null. */
    public HousePart(String id, float scale, String content, int mask, DefaultConstructorMarker marker) {
        this(id, scale, (mask & 4) != 0 ? null : content);
    }

    public List<String> getWindows() {
        return windows;
    }
}
