/*
 * Caches the screen-over-base ratios so each size conversion is a single multiply. reset must run
 * once the screen size is known, and again if the screen or the base size changes.
 */
package com.bribenix.game.opengl.layout;

/**
 * Turns image sizes of the 480x800 layout into the right and top edges of a quad on this screen.
 */
public final class LayoutMath
{
    public static final LayoutMath INSTANCE = new LayoutMath();

    /**
     * Both start at 1, so before reset sizes pass through unchanged.
     */
    private float widthFactor = 1f;
    private float heightFactor = 1f;

    /**
     * Reads the screen size again; call it once ScreenSize.current is known.
     */
    public final void reset()
    {
        widthFactor = UnitConverter.GlScaling.scale(1f);
        heightFactor = UnitConverter.GlScaling.scaleHeight(1f);
    }

    public final float computeX(float pixels, ScaleMode mode)
    {
        return pixels * widthFactor;
    }

    public final float computeY(float pixels, ScaleMode mode)
    {
        // With base 480x800 on a 720x1600 screen, widthFactor is 1.5 and heightFactor 2, so 100
        // gives 200 under FitScreen and 150 otherwise.
        return pixels * (mode == ScaleMode.FitScreen ? heightFactor : widthFactor);
    }
}
