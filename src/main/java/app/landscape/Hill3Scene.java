/*
 * Builds the hill3 landscape part at a given scale, adding house2 with two windows and house3 with
 * four before a solid static body.
 */
package app.landscape;

import part.LandscapePart;
import mb.StaticPart;
import vb.HousePart;

/**
 * Hill part holding house2, house3 and the body.
 */
public final class Hill3Scene extends LandscapePart {
	public Hill3Scene(float scale) {
		super("hill3", null, 2, null);
		setScale(scale);
		// Part and view share the scale, which every child also receives.
		setViewScale(scale);

		StaticPart body = new StaticPart("body", scale);
		body.solid = true;
		HousePart house2 = new HousePart("house2", scale, null, 4, null);
		house2.getWindows().add("w1");
		house2.getWindows().add("w2");
		add(house2);
		HousePart house3 = new HousePart("house3", scale, null, 4, null);
		house3.getWindows().add("w1");
		house3.getWindows().add("w2");
		house3.getWindows().add("w3");
		house3.getWindows().add("w4");
		add(house3);
		add(body);
	}
}
