/*
 * Holds the base layout size as shared static state and turns sizes of that layout into pixels of
 * ScreenSize.current, one call per axis.
 */
package com.bribenix.game.opengl.layout;

import com.bribenix.game.ads.ScreenSize;

/**
 * Converts sizes of the base layout into screen pixels.
 */
public final class UnitConverter
{
    /**
     * Scales by the screen's width over the base width; the screen is ScreenSize.current.
     */
    public static final class GlScaling
    {
        private static float baseWidth = 480f;
        private static float baseHeight = 800f;

        /**
         * A new base size does not reach LayoutMath's cached factors until its reset runs again.
         */
        public static void setBaseSize(float width, float height)
        {
            baseWidth = width;
            baseHeight = height;
        }

        public static float scale(float value)
        {
            // With base width 480, 100 on a 720-wide screen becomes 150; the arithmetic is float,
            // so a zero base gives infinity or NaN rather than an exception.
            return value * ScreenSize.current.getWidth() / baseWidth;
        }

        /**
         * Scales by the screen's height over the base height.
         */
        static float scaleHeight(float value)
        {
            return value * ScreenSize.current.getHeight() / baseHeight;
        }
    }
}
