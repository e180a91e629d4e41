/*
 * Builds the hill1 landscape part at a given scale, adding house1 with two windows and house2 with
 * one before a solid static body.
 */
package app.landscape;

import part.LandscapePart;
import mb.StaticPart;
import vb.HousePart;

/**
 * Hill part holding house1, house2 and the body.
 */
public final class Hill1Scene extends LandscapePart {
	public Hill1Scene(float scale) {
		super("hill1", null, 2, null);
		// The scale goes to both the part and its view, and to each child.
		setScale(scale);
		setViewScale(scale);
		StaticPart body = new StaticPart("body", scale);
		body.solid = true;
		HousePart house1 = new HousePart("house1", scale, null, 4, null);
		house1.getWindows().add("w1");
		house1.getWindows().add("w2");
		add(house1);
		HousePart house2 = new HousePart("house2", scale, null, 4, null);
		house2.getWindows().add("w1");
		add(house2);
		add(body);
	}
}
