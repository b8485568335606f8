package com.bribenix.game.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implementation base class for tasks which advances the game logic state and
 * repaint the game screen.
 */
public abstract class GameLoop
{
    /**
     * Determines whether render timing measurement has started.
     */
    private boolean started = false;
    /**
     * The milliseconds passed since starting the game loop (excluding pause periods).
     */
    private long totalTime;
    /**
     * The total time at the previous tick.
     */
    private long lastTotalTime;
    /**
     * The system time of the most recent tick.
     */
    private long lastTickTime;
    /**
     * Renders the current frame.
     *
     * @param g The OpenGL rendering context.
     */
    public abstract void render(GL10 g);

    /**
     * The number of frames in the current period of 20 frames.
     */
    private int frameCounter;
    /**
     * The summed frame time, reset at the end of each period.
     */
    private int frameTimeSum;
    /**
     * The resources of the Android application context.
     */
    protected Resources resources;
    /**
     * The texture atlas of the program
     */
    private TextureAtlas atlas;

    /**
     * Keeps the handler and atlas as given.
     */
    public GameLoop(Context context, TextureAtlas atlas, Handler handler)
    {
        this.resources = context.getResources();
        this.handler = handler;
        this.atlas = atlas;
    }

    /**
     * Pauses the loop until it is resumed, has no effect if the loop is
     * already paused.
     */
    public final synchronized void pause()
    {
        paused = true;
    }

    /**
     * Resumes a paused render loop, has no effect if the loop is not paused.
     */
    public final synchronized void resume()
    {
        // Restarting the tick clock here keeps the paused gap out of totalTime.
        paused = false;
        lastTickTime = System.currentTimeMillis();
    }

    /**
     * Returns true iff the loop is currently paused.
     *
     * @return Whether the loop is paused.
     */
    public final synchronized boolean isPaused()
    {
        return paused;
    }

    /**
     * Whether time measurement is currently paused.
     */
    private boolean paused;

    /**
     * Returns the milliseconds counted while the loop was not paused, never
     * negative.
     *
     * @return The milliseconds passed since the first tick, excluding pauses.
     */
    public final long getTotalTime()
    {
        // currentTimeMillis is wall-clock time, so a clock set backwards can make the sum
        // negative.
        return totalTime < 0 ? 0 : totalTime;
    }

    /**
     * Returns whether the game state is advanced and the needed textures are
     * updated in the next frame.
     *
     * @return true if going to advance the game
     */
    public abstract boolean isActive();

    /**
     * Advances the state of the game by one frame.
     */
    public abstract void advance();

    /**
     * Set once the loop has been finished.
     */
    private boolean finished;
    /**
     * Allows posting events to the thread the handler belongs to.
     */
    private Handler handler;

    /**
     * Updates the time counters; the time spent while paused is not counted.
     */
    public synchronized void tick()
    {
        // The first call only starts the clock, so the first interval is zero.
        if (!started)
        {
            lastTickTime = System.currentTimeMillis();
            totalTime = 0;
            started = true;
        }
        // While paused, lastTickTime stays fixed until resume resets it.
        if (!paused)
        {
            lastTotalTime = totalTime;
            long now = System.currentTimeMillis();
            frameTimeSum += now - lastTickTime;
            ++frameCounter;

            // Counter and sum restart every 20 ticks.
            if (frameCounter == 20)
            {
                frameCounter = 0;
                frameTimeSum = 0;
            }
            totalTime += (now - lastTickTime);
            lastTickTime = now;
        }
    }

    /**
     * GL2DView reads index 0 as the screen. It also reads index 1 when that is 2 or 3, and index 2
     * when it is 3.
     */
    public abstract int[] getStateCodes();

    /**
     * Marks the loop as finished.
     */
    public final void finish()
    {
        finished = true;
    }
}
