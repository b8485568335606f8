package com.bribenix.game.opengl;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * A base class for sprite and sprite batch implementations, which provides an
 * index array for the two triangles of a quad, and a corresponding static index
 * buffer instance.
 */
public class QuadIndices
{
    /**
     * A temporary array used to fill the index array buffer.
     */
    protected static final short[] indices = new short[] {
            0, 1, 3,
            1, 2, 3
    };

    /**
     * The index array buffer instance.
     */
    protected static final ByteBuffer indexBuffer = Buffers.allocateNative(
            indices.length * 2);

    /**
     * Filled once when the class is initialised. All sprites share this buffer read-only.
     */
    static
    {
        ShortBuffer shorts = Buffers.toShorts(indexBuffer);
        shorts.put(indices);
        shorts.position(0);
    }
}
