package com.bribenix.game.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A helper class providing a method to create a direct byte buffer in native
 * order of a certain size, and two methods to view such a buffer as a float or
 * short buffer.
 */
public final class Buffers
{
    /**
     * A direct buffer in native order, so GL can read the raw memory.
     */
    public static ByteBuffer allocateNative(int length)
    {
        ByteBuffer buffer = ByteBuffer.allocateDirect(length);
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    public static FloatBuffer toFloats(ByteBuffer buffer)
    {
        // The order must be set before creating the view, because the view takes its order at
        // creation.
        buffer.order(ByteOrder.nativeOrder());
        return buffer.asFloatBuffer();
    }

    public static ShortBuffer toShorts(ByteBuffer buffer)
    {
        buffer.order(ByteOrder.nativeOrder());
        return buffer.asShortBuffer();
    }
}
