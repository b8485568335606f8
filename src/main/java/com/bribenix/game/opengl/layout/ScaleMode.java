package com.bribenix.game.opengl.layout;

/**
 * How a sprite's image size becomes screen pixels.
 */
public enum ScaleMode
{
    /**
     * Width and height each follow the screen, so a 480x800 image fills the screen.
     */
    FitScreen,
    /**
     * Both sides follow the screen's width over 480, keeping the image's proportions.
     */
    KeepRatio;
}
