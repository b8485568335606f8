/*
 * Lists the five terrains; BubbleActivity picks one per 40 levels.
 */
package com.bribenix.game.bubble;

public enum Terrain {
  Forest,
  Glacier,
  Sand,
  Castle,
  Gobi;
}
