package com.bribenix.game.opengl;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.bribenix.game.opengl.layout.UnitConverter;

/**
 * A sprite batch encapsulates up to a fixed number of quads from the same
 * texture, placed side by side, and enables painting them as a batch.
 * <p/>
 * Each quad shows one column of the texture; a public method assigns the
 * columns and updates the buffers.
 */
public final class SpriteBatch extends QuadIndices
{
    /**
     * Texture coordinates for cells
     */
    private ByteBuffer texCoordBytes = null;
    /**
     * Vertex coordinates for cells
     */
    private ByteBuffer vertexBytes = null;
    /**
     * Indices for all cells
     */
    private ByteBuffer indexBytes = null;
    /**
     * Float buffer wrapper, pointing to the texture coordinate byte buffer
     */
    private FloatBuffer texCoordFloats = null;
    /**
     * Float buffer wrapper, pointing to the vertex byte buffer
     */
    private FloatBuffer vertexFloats = null;
    /**
     * An temporary array used to update texture coordinate buffers
     */
    private float[] texCoordTemp = new float[QuadCoords.texCoordCount];
    /**
     * An temporary array used to update vertex coordinate buffers
     */
    private float[] vertexTemp = new float[QuadCoords.vertexCount];
    /**
     * An index buffer which assumes the vertex buffer covers several quads of the texture.
     */
    private ShortBuffer indexShorts = null;
    /**
     * Holds the caller's array as given.
     */
    private int[] cellIndices;
    private int cellCount;
    /**
     * The maximum number of cells
     */
    private int cellCapacity;
    private float[] cellOffsets;
    /**
     * The texture used by this sprite batch.
     */
    private Texture texture;
    /**
     * The height of each unit quad in the converted, device dependent units.
     */
    private float unitSize;

    public SpriteBatch(TextureAtlas atlas, int textureId)
    {
        texture = atlas.getTexture(textureId);
        // Matches the ten texture columns. setCells with more than 10 cells overflows the buffers.
        cellCapacity = 10;

        // Prefix sums of the column widths, for example widths of 30 give 0, 30, 60 and so on up
        // to 270. The texture needs columnWidths.
        cellOffsets = new float[texture.columnWidths.length];
        cellOffsets[0] = 0;
        for (int i = 1; i < texture.columnWidths.length; ++i)
        {
            cellOffsets[i] = cellOffsets[i - 1] + texture.columnWidths[i - 1];
        }
        unitSize = UnitConverter.GlScaling.scale(texture.pixelHeight);
        // Gives 320 bytes of texcoords, 480 of vertices and 120 of indices.
        int texCoordBytesLength = 4 * QuadCoords.texCoordCount * cellCapacity;
        int vertexBytesLength = 4 * QuadCoords.vertexCount * cellCapacity;
        int indexBytesLength = 2 * indices.length * cellCapacity;
        texCoordBytes = Buffers.allocateNative(texCoordBytesLength);
        vertexBytes = Buffers.allocateNative(vertexBytesLength);
        indexBytes = Buffers.allocateNative(indexBytesLength);

        // prepare the byte buffers and their wrappers
        vertexFloats = Buffers.toFloats(vertexBytes);
        texCoordFloats = Buffers.toFloats(texCoordBytes);
        indexShorts = Buffers.toShorts(indexBytes);
        for (short i = 0; i < cellCapacity; ++i)
        {
            short[] corrected = new short[indices.length];
            for (int k = 0; k < indices.length; ++k)
            {
                // Each cell adds four vertices, so cell 2 uses 8, 9, 11, 9, 10, 11.
                corrected[k] = (short)(indices[k] + i * 4);
            }
            indexShorts.put(corrected);
        }
        indexShorts.position(0);
    }

    public final void draw(GL10 g)
    {
        g.glBindTexture(GL10.GL_TEXTURE_2D, texture.glId);
        g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBytes);
        g.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBytes);
        // Only the first cellCount quads are drawn.
        g.glDrawElements(GL10.GL_TRIANGLES, cellCount * indices.length,
                GL10.GL_UNSIGNED_SHORT, indexBytes);
    }

    /**
     * Each entry is a column from 0 to 9. Quads are laid left to right from x=0, each one unitSize
     * tall and as wide as its scaled column. Example: cells {3, 1} with 30-pixel columns sample
     * 90..120, then 30..60.
     */
    public final void setCells(int[] cellIndices, int cellCount)
    {
        this.cellIndices = cellIndices;
        this.cellCount = cellCount;

        texCoordFloats.position(0);
        vertexFloats.position(0);
        float totalWidth = 0;
        for (int currentCell = 0; currentCell < this.cellCount; ++currentCell)
        {
            int column = cellIndices[currentCell];
            float columnWidth = texture.columnWidths[column];
            QuadCoords.fillTexCoords(
                    cellOffsets[column],
                    cellOffsets[column] + columnWidth,
                    texture.pixelHeight,
                    texture.sheetWidth,
                    texture.sheetHeight,
                    texCoordTemp);
            texCoordFloats.put(texCoordTemp);

            float glWidth = UnitConverter.GlScaling.scale(columnWidth);
            QuadCoords.fillVertices(
                    totalWidth, totalWidth + glWidth,
                    unitSize,
                    vertexTemp);
            vertexFloats.put(vertexTemp);
            totalWidth += glWidth;
        }
        // Rewinds so the next call writes from the start.
        texCoordFloats.position(0);
        vertexFloats.position(0);
    }
}
