// Stand-in for the engine's skeleton: a placeholder shape and an animation list read from
// /skeletons/<name>.txt ("@shape width height #rrggbb", then "animation seconds" lines).
package rs.lib.mp.spine;

import geom.Vector2;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import rs.lib.mp.pixi.DisplayObject;

public class SpineObject extends DisplayObject {
    public static class Skeleton {
        private String skin = "default";

        public void setSkin(String skin) {
            this.skin = skin;
        }

        public String getSkin() {
            return skin;
        }

        public void setToSetupPose() {
        }
    }

    private final SpineAnimationState state = new SpineAnimationState();
    private final Skeleton skeleton = new Skeleton();
    private final Map<String, SpineObject> slots = new LinkedHashMap<>();
    private boolean playing;
    private boolean useCulling;
    private Object texture;

    public void load(String skeletonName) {
        InputStream in = SpineObject.class.getResourceAsStream("/skeletons/" + skeletonName + ".txt");
        if (in == null) throw new IllegalStateException("skeleton not found: " + skeletonName);
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] p = line.trim().split("\\s+");
                if (p.length < 2 || p[0].startsWith("#")) continue;
                if (p[0].equals("@shape")) {
                    shapeWidth = Float.parseFloat(p[1]);
                    shapeHeight = Float.parseFloat(p[2]);
                    color = Integer.parseInt(p[3].substring(1), 16);
                } else {
                    state.animations.put(p[0], Float.parseFloat(p[1]));
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        texture = skeletonName;
    }

    public boolean isLoaded() {
        return texture != null;
    }

    public Object getTexture() {
        return texture;
    }

    public SpineAnimationState getState() {
        return state;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean getUseCulling() {
        return useCulling;
    }

    public void setUseCulling(boolean useCulling) {
        this.useCulling = useCulling;
    }

    public void update(float dt) {
        state.update(dt);
    }

    public SpineTrackEntry setAnimation(int track, String name, boolean loop) {
        return state.setAnimation(track, name, loop);
    }

    public SpineTrackEntry startAnimation(String name, float speed, boolean loop) {
        SpineTrackEntry entry = state.setAnimation(0, name, loop);
        entry.setTimeScale(speed);
        return entry;
    }

    /** The placeholder skeleton has one bone, at its origin. */
    public Vector2 getBonePosition(String name) {
        return new Vector2(0f);
    }

    public void attachSkeletonToSlot(String slot, String bone, float mass, float scale, float angBias, float sx, float sy,
                                     float x, float y, float mixDuration, boolean discardSlot, SpineObject obj) {
        slots.put(slot, obj);
    }

    public void removeSkeletonFromSlot(String slot) {
        slots.remove(slot);
    }

    /** Skeletons attached to slots, by slot name. */
    public Map<String, SpineObject> getAttached() {
        return slots;
    }
}
