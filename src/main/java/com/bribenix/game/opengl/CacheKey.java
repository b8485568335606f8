/*
 * Key for the sprite cache map: equality and hash use only the sprite id, so keys with equal ids
 * match whatever their owner.
 */
package com.bribenix.game.opengl;

final class CacheKey
{
    private SpriteCache owner;
    /**
     * Left mutable so that one key object can be reused for lookups by changing this id.
     */
    int spriteId;

    public CacheKey(SpriteCache owner, int spriteId)
    {
        this.owner = owner;
        this.spriteId = spriteId;
    }

    /**
     * Key equality is based on whether the resource IDs are equal
     */
    @Override
    public final boolean equals(Object other)
    {
        if (!(other instanceof CacheKey))
        {
            return false;
        }
        return spriteId == ((CacheKey)other).spriteId;
    }

    @Override
    public final int hashCode()
    {
        return spriteId;
    }
}
