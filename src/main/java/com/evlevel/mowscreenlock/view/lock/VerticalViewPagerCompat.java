/*
 * A class that cannot be instantiated and has no members beyond its private constructor.
 */
package com.evlevel.mowscreenlock.view.lock;

public final class VerticalViewPagerCompat {
	private VerticalViewPagerCompat() {}

}
