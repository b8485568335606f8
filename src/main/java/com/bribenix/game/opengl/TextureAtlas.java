package com.bribenix.game.opengl;

import javax.microedition.khronos.opengles.GL10;

import com.bribenix.game.ads.ScreenSize;
import com.bribenix.game.bubble.ResourceGroup;
import com.bribenix.game.opengl.layout.LayoutMath;

/**
 * Holds the textures of the game and the asset folders they are loaded from.
 */
public abstract class TextureAtlas
{
    /**
     * Indexed by Texture.folderIndex.
     */
    private static final String[] folders = new String[]
            {
                    "imgs_320_480/",
                    "imgs_480_800/",
                    "imgs_800_1200/"
            };
    private Texture[] textures = null;
    public int folderIndex = 1;
    private int[] glIds = null;
    private boolean uploaded = false;
    private int loadedCount = 0;
    private float scale = 0;

    protected final void setTextures(Texture[] textures)
    {
        int shorterSide = Math.min(ScreenSize.current.getWidth(), ScreenSize.current.getHeight());
        this.textures = textures;
        // In effect a shorter side of 320 or less picks index 0, otherwise index 1. Index 2 is
        // never chosen here.
        if (shorterSide <= 480 && shorterSide <= 320)
        {
            folderIndex = 0;
        }
        else
        {
            folderIndex = 1;
        }
        LayoutMath.INSTANCE.reset();
    }

    /**
     * Returns the Folder Path where this texture is located.
     *
     * @param texture the texture instance
     * @return folder path (relative to root assets folder)
     */
    public static String folderPath(Texture texture)
    {
        // kind indexes ResourceGroup.values(). A negative or unknown kind throws.
        return folders[texture.folderIndex] + ResourceGroup.values()[texture.kind].name + "/";
    }


    /**
     * Returns a texture instance specified by given type code.
     *
     * @param textureId The texture key.
     * @return texture The texture instance of the specified type.
     */
    public final Texture getTexture(int textureId)
    {
        return textures[textureId];
    }

    /**
     * Generates OpenGL IDs for the textures and marks them as not loaded.
     *
     * @param g the OpenGl rendering interface.
     */
    public final void upload(GL10 g)
    {
        // Called on every surface creation. Ids from a lost context are replaced and every texture
        // will reload on demand.
        uploaded = false;
        loadedCount = 0;

        glIds = new int[textures.length];
        g.glEnable(GL10.GL_TEXTURE_2D);
        g.glGenTextures(textures.length, glIds, 0);

        Texture current;
        for (int i = 0; i < textures.length; ++i)
        {
            current = textures[i];
            current.glId = glIds[i];
            current.owner = this;
            current.loaded = false;
        }
    }

    /**
     * Returns the array of texture instances which are the atlases
     * building blocks.
     *
     * @return array of texture instances
     */
    public final Texture[] getTextures()
    {
        // Returns the internal array, not a copy.
        return textures;
    }
}
