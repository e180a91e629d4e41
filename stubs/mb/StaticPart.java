// Stand-in for the engine's static landscape part (a body that may be solid).
package mb;

import part.LandscapePart;

public class StaticPart extends LandscapePart {
    public boolean solid;

    public StaticPart(String id, float scale) {
        super(id, null);
        setScale(scale);
    }
}
