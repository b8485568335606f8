/*
 * Collects every bubble reachable from the top row of the board through occupied neighbour slots,
 * skipping any bubble in the given exclusion list. Slots 0 to 8 seed the list. A breadth-first
 * walk over that same list then appends unvisited neighbours until none are left. Board indexes
 * come in blocks of 17, where slots 0 to 8 and slots 9 to 16 of each block form two offset lines.
 */
package com.bribenix.game.flight;

import com.bribenix.game.bubble.BubbleLevelScreen;

import java.util.ArrayList;

/**
* 球群搜索器
 */
public final class BubbleGroupFinder {
    /**
     * Shared result list; it is cleared on each call and returned directly, so its contents change
     * on the next search.
     */
    private ArrayList group = new ArrayList();
    // 索引
    private int[] neighbors = new int[] { -1, -1, -1, -1, -1, -1 };
    private BubbleLevelScreen board ;

    public BubbleGroupFinder(BubbleLevelScreen levelScreen) {
        board = levelScreen;
    }

    // 查找与顶行相连且不在排除列表中的气泡
    public final ArrayList findAttached(ArrayList excluded) {
        this.group.clear();
        for (int i = 0; i < 9; i++)
        {
          if ((board.getBoardBubbles()[i] != null) && (!excluded.contains(board.getBoardBubbles()[i])))
          {
            this.group.add(board.getBoardBubbles()[i]);
          }
        }

        // group
        for(int i=0;i<group.size();i++){
        	Bubble current= (Bubble)group.get(i);
        	int index=current.getIndex();
        	neighbors[0] = index - 9;
            neighbors[1] = index - 8;
            neighbors[2] = index - 1;
            neighbors[3] = index + 1;
            neighbors[4] = index + 8;
            neighbors[5] = index + 9;
            int col = index % 17;
            if (col == 0)
            {
              neighbors[0] = -1;
              neighbors[2] = -1;
              neighbors[4] = -1;
            }else if (col == 8)
            {
              neighbors[1] = -1;
              neighbors[3] = -1;
              neighbors[5] = -1;
            }else if (col == 9)
            {
              neighbors[2] = -1;
            }else if (col == 16)
            {
              neighbors[3] = -1;
            }
              for (int k = 0;k<6;k++)
              {
            	  // Indexes outside 0 to 119 are skipped before the array is read, and the
            	  // contains checks keep each bubble in group only once.
            	  if ((neighbors[k] >= 120) || (neighbors[k] < 0) || (board.getBoardBubbles()[this.neighbors[k]] == null) || (this.group.contains(board.getBoardBubbles()[this.neighbors[k]])) || (excluded.contains(board.getBoardBubbles()[this.neighbors[k]])))
                  {
                    continue;
                  }else
                  {
                    this.group.add(board.getBoardBubbles()[this.neighbors[k]]);
                  }
              }
            
        }
        return this.group;
    }
}
