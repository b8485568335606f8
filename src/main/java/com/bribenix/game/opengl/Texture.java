/*
 * Describes one image asset: its size, the sheet it sits in, and the column widths used to cut it
 * into strips. The atlas's upload assigns glId, and load decodes the file and uploads it lazily.
 * loaded records whether GL currently holds the pixels; the view clears it when it deletes the
 * texture.
 */
package com.bribenix.game.opengl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import com.bribenix.game.settings.DeviceSetup;

public final class Texture
{
    /**
     * Index into the atlas folder list that folderPath uses: -1 for the placeholder and 1
     * otherwise.
     */
    public final int folderIndex;
    /**
     * Index into ResourceGroup for the path, and the value the view matches needed kinds against.
     */
    public final int kind;
    private String fileName;
    private boolean nearest = false;
    public int glId;
    public float[] columnWidths;

    public final int pixelWidth;
    public final int pixelHeight;
    public final float sheetWidth;
    public final float sheetHeight;

    public TextureAtlas owner;
    public boolean loaded = false;

    /**
     * Placeholder with every number at -1, no file and no column widths.
     */
    public Texture()
    {
        folderIndex = -1;
        kind = -1;
        fileName = null;
        pixelWidth = -1;
        pixelHeight = -1;
        sheetWidth = -1;
        sheetHeight = -1;
    }

    /**
     * The sheet is fixed at 512 by 64 pixels; a pixelWidth of 320 gives ten columns of 32.0 each.
     */
    public Texture(int kind, String fileName, int pixelWidth, int pixelHeight)
    {
        this(kind, fileName, pixelWidth, pixelHeight, 512.0f, 64.0f);

        // ten columns of equal width
        columnWidths = new float[10];
        for (int i = 0; i < 10; ++i)
        {
            columnWidths[i] = (pixelWidth * 1.0f) / 10.0f;
        }
    }

    public Texture(
            int kind, String fileName,
            int widthPixels, int heightPixels,
            float sheetWidth, float sheetHeight)
    {
        // Every texture built here uses folder index 1.
        folderIndex = 1;

        this.kind = kind;
        this.fileName = fileName;
        this.pixelWidth = widthPixels;
        this.pixelHeight = heightPixels;
        this.sheetWidth = sheetWidth;
        this.sheetHeight = sheetHeight;
    }

    public final void load(GL10 g)
    {
        try
        {
            // A second call does nothing until the flag is cleared, after which it decodes the
            // file again.
            if (!loaded)
            {
                InputStream io = DeviceSetup.getAssets().open(
                        TextureAtlas.folderPath(this) + fileName);
                Bitmap image = BitmapFactory.decodeStream(io);
                io.close();

                // The id is bound first so the filters and the upload apply to it; filters are set
                // explicitly because the default minification filter needs mipmaps, which are
                // never supplied.
                g.glBindTexture(GL10.GL_TEXTURE_2D, glId);
                if (nearest)
                {
                    g.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
                    g.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
                }
                else
                {
                    g.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                    g.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                }
                // Uploads level 0 in the bitmap's own format; the bitmap is then recycled, since
                // GL holds its own copy.
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
                g.glGetError();
                image.recycle();
                loaded = true;
            }
        }
        catch (IOException ex)
        {
            // A missing or unreadable asset propagates as an unchecked Error out of the draw call.
            throw new Error(ex);
        }
    }
}
