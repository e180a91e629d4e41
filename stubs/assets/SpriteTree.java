// Stand-in for the host's sprite library: builds a container of solid placeholder rectangles from
// /sprites/<name>.txt ("child x y width height #rrggbb" lines).
package assets;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;

public class SpriteTree {
    public DisplayObject buildDob(String name) {
        InputStream in = SpriteTree.class.getResourceAsStream("/sprites/" + name + ".txt");
        if (in == null) throw new IllegalStateException("sprite not found: " + name);
        DisplayObjectContainer root = new DisplayObjectContainer();
        root.setName(name);
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] p = line.trim().split("\\s+");
                if (p.length < 6 || p[0].startsWith("#")) continue;
                DisplayObject child = new DisplayObject();
                child.setName(p[0]);
                child.setX(Float.parseFloat(p[1]));
                child.setY(Float.parseFloat(p[2]));
                child.shapeWidth = Float.parseFloat(p[3]);
                child.shapeHeight = Float.parseFloat(p[4]);
                child.color = Integer.parseInt(p[5].substring(1), 16);
                root.addChild(child);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return root;
    }
}
