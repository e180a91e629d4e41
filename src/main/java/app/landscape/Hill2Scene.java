/*
 * Builds the hill2 landscape part at a given scale: one house part with windows w1 and w2, then a
 * solid static body, added in that order.
 */
package app.landscape;

import part.LandscapePart;
import mb.StaticPart;
import vb.HousePart;

/**
 * Hill part holding house1 and the body.
 */
public final class Hill2Scene extends LandscapePart {
	public Hill2Scene(float scale) {
		super("hill2", null, 2, null);
		setScale(scale);
		setViewScale(scale);
		StaticPart body = new StaticPart("body", scale);
		body.solid = true;
		HousePart house1 = new HousePart("house1", scale, null, 4, null);
		house1.getWindows().add("w1");
		house1.getWindows().add("w2");
		add(house1);
		add(body);
	}
}
