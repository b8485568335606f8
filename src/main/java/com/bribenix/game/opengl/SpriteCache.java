package com.bribenix.game.opengl;

import com.bribenix.game.bubble.BubbleImageTable;
import com.bribenix.game.opengl.layout.ScaleMode;

import java.util.HashMap;

/**
 * A cache for Sprite instances which are reused instead of creating Sprites
 * on the fly.
 */
public final class SpriteCache
{
    /**
     * Keyed by sprite id only. scaleMode is used only when a sprite is created, so a later call with
     * another scale mode returns the sprite with its first scale mode.
     */
    private HashMap sprites;
    private Sprite current;
    /**
     * The key object used for all map lookups by this cache.
     */
    private final CacheKey lookupKey = new CacheKey(this, 0);

    public SpriteCache()
    {
        sprites = new HashMap();
    }

    /**
     * Returns a sprite instance from the cache which shows the texture with the
     * given ID, creating it on first use. The buffers of the returned sprite
     * are updated before it is returned.
     *
     * @param table The texture lookup table.
     * @param spriteId The ID of the texture.
     * @param scaleMode How the sprite's image size becomes screen pixels.
     * @return The cached Sprite instance.
     */
    public final synchronized Sprite getSprite(BubbleImageTable table, int spriteId, ScaleMode scaleMode)
    {
        lookupKey.spriteId = spriteId;
        current = (Sprite)sprites.get(lookupKey);
        if (current == null)
        {
            current = new Sprite(table, spriteId, scaleMode);
            sprites.put(new CacheKey(this, spriteId), current);
        }
        // Runs on cache hits too, which writes the shared Sprite buffers.
        current.updateBuffers();
        return current;
    }

    /**
     * Returns the same sprite as the method getSprite.
     *
     * @param table The texture lookup table.
     * @param spriteId The ID of the texture.
     * @param scaleMode How the sprite's image size becomes screen pixels.
     * @return the cached sprite.
     */
    public final synchronized Sprite acquireSprite(BubbleImageTable table, int spriteId, ScaleMode scaleMode)
    {
        lookupKey.spriteId = spriteId;
        current = (Sprite)sprites.get(lookupKey);
        if (current == null)
        {
            current = new Sprite(table, spriteId, scaleMode);
            sprites.put(new CacheKey(this, spriteId), current);
        }
        current.updateBuffers();
        return current;
    }
}
