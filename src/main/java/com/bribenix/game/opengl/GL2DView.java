/*
 * Android GL surface that acts as its own renderer. On surface creation it sets fixed-function
 * state and asks the atlas for fresh texture ids. On size change it stores the pixel size. Each
 * frame it clears the screen and sets a pixel-sized orthographic view. If the game loop is active,
 * it advances the loop and loads or deletes textures by kind according to the loop's state codes,
 * and then it lets the loop render. init must run before the surface exists, because every
 * callback uses gameLoop and atlas.
 */
package com.bribenix.game.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL2DView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    private TextureAtlas atlas;
    private boolean surfaceReady;
    private GameLoop gameLoop;

    /**
     * Surface size in pixels, stored by onSurfaceChanged and used as the orthographic extent, so
     * one GL unit equals one pixel.
     */
    private float width;
    private float height;
    /**
     * The kinds wanted this frame, rebuilt on each active frame; ints are boxed on add, so
     * contains compares them with Texture.kind by value.
     */
    private ArrayList neededKinds = new ArrayList();

    public GL2DView(Context ctx, AttributeSet attributes)
    {
        super(ctx, attributes);
    }

    public GL2DView(Context ctx)
    {
        super(ctx);
    }

    /**
     * Setting the renderer starts the GL thread callbacks, so gameLoop and atlas are assigned
     * before it.
     */
    public final void init(GameLoop loop, TextureAtlas atlas)
    {
        this.gameLoop = loop;
        this.atlas = atlas;
        setRenderer(this);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void onDrawFrame(GL10 g)
    {
        g.glClearDepthf(1.0f);
        g.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Both matrices are reset, and the ortho is multiplied onto the modelview, mapping x from
        // 0 to width and y from 0 to height (origin at the bottom left) into clip space.
        g.glMatrixMode(GL10.GL_PROJECTION);
        g.glLoadIdentity();
        g.glMatrixMode(GL10.GL_MODELVIEW);
        g.glLoadIdentity();
        g.glOrthof(0, width, 0, height, -1f, 1f);

        // An inactive loop skips advancing and texture swapping but still renders with whatever is
        // loaded.
        if (gameLoop.isActive())
        {
            gameLoop.advance();

            // collect the texture kinds needed by the current state
            neededKinds.clear();
            // The first state code chooses the kind set; kinds 8 and 0 are in every branch, and
            // any other code leaves the list empty so every texture gets released.
            if (gameLoop.getStateCodes()[0] == 0)
            {
                neededKinds.add(2);
                neededKinds.add(9);
                neededKinds.add(8);
                neededKinds.add(0);
            }
            else if (gameLoop.getStateCodes()[0] == 1)
            {
                neededKinds.add(9);
                neededKinds.add(16);
                neededKinds.add(8);
                neededKinds.add(0);
            }
            else if (gameLoop.getStateCodes()[0] == 2)
            {
                neededKinds.add(10);
                // The second code offsets the kind: codes {2, 3} need kind 14.
                neededKinds.add(gameLoop.getStateCodes()[1] + 11);
                neededKinds.add(8);
                neededKinds.add(0);
            }
            else if (gameLoop.getStateCodes()[0] == 3)
            {
                neededKinds.add(0);
                neededKinds.add(8);

                // Second codes 0 to 4 add one kind each; other values add none.
                if (gameLoop.getStateCodes()[1] == 0)
                {
                    neededKinds.add(3);
                }
                else if (gameLoop.getStateCodes()[1] == 1)
                {
                    neededKinds.add(6);
                }
                else if (gameLoop.getStateCodes()[1] == 2)
                {
                    neededKinds.add(4);
                }
                else if (gameLoop.getStateCodes()[1] == 3)
                {
                    neededKinds.add(5);
                }
                else if (gameLoop.getStateCodes()[1] == 4)
                {
                    neededKinds.add(7);
                }

                // A third code of 1 also needs kind 1.
                if (gameLoop.getStateCodes()[2] == 1)
                {
                    neededKinds.add(1);
                }
            }
            else if (gameLoop.getStateCodes()[0] == 4)
            {
                neededKinds.add(17);
                neededKinds.add(8);
                neededKinds.add(0);
            }

            // load the needed textures and release the others
            for (int i = 0; i < atlas.getTextures().length; ++i)
            {
                // load returns at once when the texture is already loaded, so only newly needed
                // textures are decoded from assets.
                if (neededKinds.contains(atlas.getTexture(i).kind))
                {
                    atlas.getTexture(i).load(g);
                }
                else
                {
                    Texture t = atlas.getTexture(i);
                    if (t.loaded)
                    {
                        // Only loaded textures are deleted; glId is kept, so a later load binds
                        // and refills the same name.
                        g.glDeleteTextures(1, new int[]{t.glId}, 0);
                        t.loaded = false;
                    }
                }
            }
        }

        gameLoop.render(g);
    }

    @Override
    public void onSurfaceChanged(GL10 g, int width, int height)
    {
        this.width = width;
        this.height = height;
        g.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 g, EGLConfig config)
    {
        // Runs for each new GL context. Blending with ONE and ONE_MINUS_SRC_ALPHA suits
        // premultiplied bitmaps, and the two client arrays are required by the pointer-based draws
        // of Sprite and SpriteBatch.
        g.glClearDepthf(1.0f);
        g.glDisable(GL10.GL_DEPTH_TEST);
        g.glEnable(GL10.GL_BLEND);
        g.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        g.glDepthFunc(GL10.GL_LEQUAL);
        g.glShadeModel(GL10.GL_SMOOTH);
        g.glClearColor(0, 0, 0, 0);

        g.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        g.glEnable(GL10.GL_POLYGON_SMOOTH_HINT);
        g.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);

        g.glEnable(GL10.GL_TEXTURE_2D);
        g.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        g.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        surfaceReady = true;

        // assign fresh texture ids; the images are loaded on demand while drawing
        getResources();
        // upload assigns new ids and marks every texture unloaded, so the next active frame
        // reloads what its state needs.
        atlas.upload(g);
    }
}
