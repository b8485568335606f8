package com.bribenix.game.opengl;

/**
 * Provides static methods to construct texture coordinate and vertex coordinate
 * buffers for a quad in a sprite- or sprite batch instance.
 */
public final class QuadCoords
{
    /**
     * Tags in the patterns below telling which value fills each slot.
     */
    private static final int none = 0;
    private static final int left = 1;
    private static final int right = 2;
    private static final int top = 3;
    private static final int bottom = 4;

    /**
     * A template array for vertex coordinates of a quad.
     */
    private static final int[] vertexPattern = new int[]
            {
                    left, top, none,
                    left, bottom, none,
                    right, bottom, none,
                    right, top, none
            };

    /**
     * A template array for texture coordinates of a quad.
     */
    private static final int[] texCoordPattern = new int[]
            {
                    left, top,
                    left, bottom,
                    right, bottom,
                    right, top
            };

    /**
     * The fixed length of a texture coordinate array for a quad.
     */
    public static int texCoordCount = texCoordPattern.length;
    /**
     * The fixed length of a vertex coordinate array for a quad.
     */
    public static int vertexCount = vertexPattern.length;

    /**
     * Fills a temporary buffer with texture coordinates of a region of a
     * texture sheet.
     *
     * @param texLeft The left coordinate of a region in the texture (in pixels).
     * @param texRight The right coordinate of the region (in pixels).
     * @param texHeight The height of the region (in pixels).
     * @param sheetWidth The width of the sheet (in pixels).
     * @param sheetHeight The height of the sheet (in pixels).
     * @param target The target coordinate array.
     */
    public static void fillTexCoords(
            float texLeft,
            float texRight,
            float texHeight,
            float sheetWidth,
            float sheetHeight,
            float[] target)
    {
        // Pixels become 0..1, for example 30 on a 512 sheet gives about 0.0586. Regions always
        // start at the sheet's top row. A zero sheet size gives infinite or NaN coordinates.
        float l = texLeft / sheetWidth;
        float r = texRight / sheetWidth;
        float t = 0.0f / sheetHeight;
        float b = texHeight / sheetHeight;

        // target must hold at least 8 floats.
        for (int i = 0; i < texCoordPattern.length; ++i)
        {
            switch (texCoordPattern[i])
            {
                case none:
                    break;
                case left:
                    target[i] = l;
                    break;
                case right:
                    target[i] = r;
                    break;
                case top:
                    target[i] = t;
                    break;
                case bottom:
                    target[i] = b;
                    break;
            }
        }
    }

    /**
     * Fills a temporary buffer with vertex coordinates of a quad whose bottom
     * edge lies at zero.
     *
     * @param leftX The left edge of the quad.
     * @param rightX The right edge of the quad.
     * @param topY The top edge of the quad.
     * @param target The target coordinate array.
     */
    public static void fillVertices(float leftX, float rightX, float topY, float[] target)
    {
        // Depth 0 lies inside the -1..1 range of the ortho projection. target must hold at least
        // 12 floats.
        float bottomY = 0;
        float depth = 0;

        for (int i = 0; i < vertexPattern.length; ++i)
        {
            switch (vertexPattern[i])
            {
                case none:
                    target[i] = depth;
                    break;
                case left:
                    target[i] = leftX;
                    break;
                case right:
                    target[i] = rightX;
                    break;
                case top:
                    target[i] = topY;
                    break;
                case bottom:
                    target[i] = bottomY;
                    break;
            }
        }
    }
}
