package com.bribenix.game.opengl;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.bribenix.game.opengl.layout.LayoutMath;
import com.bribenix.game.opengl.layout.ScaleMode;

/**
 * A Sprite is a rectangular image drawn as two textured triangles.
 */
public final class Sprite extends QuadIndices
{
    /**
     * Texture coordinates of the sprite
     */
    private ByteBuffer texCoordBytes = null;
    /**
     * Vertex coordinates of the sprite
     */
    private ByteBuffer vertexBytes = null;
    /**
     * Float buffer wrapper, pointing to the texture coordinate byte buffer
     */
    private FloatBuffer texCoordFloats = null;
    /**
     * Float buffer wrapper, pointing to the vertex byte buffer
     */
    private FloatBuffer vertexFloats = null;
    /**
     * A static shared buffer we use to write the triangle texture and vertex coordinates.
     */
    private static final float[] tmpVerts = new float[128];
    /**
     * The image data source.
     */
    private Texture texture;
    /**
     * Right edge of the quad, computed by the layout from the texture width and scaleMode
     */
    private float originX;
    /**
     * Top edge of the quad, computed by the layout from the texture height and scaleMode
     */
    private float originY;
    /**
     * How the image size becomes screen pixels.
     */
    private ScaleMode scaleMode;

    /**
     * Buffers are sized at 4 bytes per float.
     */
    public Sprite(TextureAtlas atlas, int spriteType, ScaleMode scaleMode)
    {
        texture = atlas.getTexture(spriteType);
        this.scaleMode = scaleMode;
        texCoordBytes = Buffers.allocateNative(QuadCoords.texCoordCount * 4);
        vertexBytes = Buffers.allocateNative(QuadCoords.vertexCount * 4);
        vertexFloats = Buffers.toFloats(vertexBytes);
        texCoordFloats = Buffers.toFloats(texCoordBytes);
        updateBuffers();
    }

    /**
     * Recomputes the texture coordinates and vertex coordinates of the sprite.
     */
    public final void updateBuffers()
    {
        final LayoutMath layout = LayoutMath.INSTANCE;

        // copy texture coordinates into fixed size temp array
        QuadCoords.fillTexCoords(
                0,
                texture.pixelWidth,
                texture.pixelHeight,
                texture.sheetWidth,
                texture.sheetHeight,
                tmpVerts);
        // put starts at the view's position, so rewind before writing and after it.
        texCoordFloats.position(0);
        texCoordFloats.put(tmpVerts, 0, QuadCoords.texCoordCount);
        texCoordFloats.position(0);

        // copy vertex coordinates into temp array
        originX = layout.computeX(texture.pixelWidth, scaleMode);
        originY = layout.computeY(texture.pixelHeight, scaleMode);
        QuadCoords.fillVertices(
                0,
                originX,
                originY,
                tmpVerts);

        vertexFloats.position(0);
        vertexFloats.put(tmpVerts, 0, QuadCoords.vertexCount);
        vertexFloats.position(0);
    }

    /**
     * Paints all triangles from the vertex buffer and texture buffer, through the
     * index buffer.
     *
     * @param g The OpenGL rendering context
     */
    public final void draw(GL10 g)
    {
        // The texture must be loaded and the vertex and texcoord client arrays enabled, as
        // onSurfaceCreated does. Writes made through the float views show in these byte buffers.
        g.glBindTexture(GL10.GL_TEXTURE_2D, texture.glId);
        g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBytes);
        g.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBytes);
        g.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
    }

    public final float getOriginX()
    {
        return originX;
    }

    public final float getOriginY()
    {
        return originY;
    }
}
