/*
 * Checks a display's pixel size against a fixed list of eight supported sizes. isUnsupported wraps
 * the given numbers in a ScreenSize, stores it in the public static current, and compares it with
 * each list entry through equals. equals ignores orientation because it compares the smaller side
 * with the smaller side and the larger with the larger. current is overwritten on every call,
 * including calls with unsupported sizes.
 */
package com.bribenix.game.ads;

public final class ScreenSize {
	private int width;
	private int height;

	
	private static ScreenSize SIZE_240_320 = new ScreenSize(240, 320);
	private static ScreenSize SIZE_240_400 = new ScreenSize(240, 400);
	private static ScreenSize SIZE_320_480 = new ScreenSize(320, 480);
	private static ScreenSize SIZE_480_800 = new ScreenSize(480, 800);
	private static ScreenSize SIZE_480_854 = new ScreenSize(480, 854);
	private static ScreenSize SIZE_600_1024 = new ScreenSize(600, 1024);
	private static ScreenSize SIZE_800_1200 = new ScreenSize(800, 1200);
	private static ScreenSize SIZE_240_432 = new ScreenSize(240, 432);
	
	/**
	 * Order does not matter, because isUnsupported scans the whole array until one entry matches.
	 */
	private static ScreenSize[] SUPPORTED_SIZES = { SIZE_240_320, SIZE_240_400, SIZE_320_480, SIZE_480_800,
			SIZE_480_854, SIZE_600_1024, SIZE_800_1200, SIZE_240_432 };
	
	private ScreenSize(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * 判断是不支持的屏幕
	 */
	public static boolean isUnsupported(final int w, final int h) {
		current = new ScreenSize(w, h);
		// Returns false only when some entry of SUPPORTED_SIZES matches.
		for (ScreenSize screenSize : SUPPORTED_SIZES) {
			if (screenSize.equals(current)) {
				return false;
			}
		}
		return true;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public static ScreenSize current; 
	
	/**
	 * Example: (800, 480) reduces to min 480 and max 800, the same as SIZE_480_800, so a landscape
	 * reading matches the portrait entry.
	 */
	@Override
	public final boolean equals(final Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof ScreenSize) {
			ScreenSize other = (ScreenSize) o;
			int otherMin = Math.min(other.width, other.height);
			int otherMax = Math.max(other.width, other.height);
			int thisMin = Math.min(this.width, this.height);
			int thisMax = Math.max(this.width, this.height);
			return otherMin == thisMin && otherMax == thisMax;
		} else {
			return false;
		}
	}
}
