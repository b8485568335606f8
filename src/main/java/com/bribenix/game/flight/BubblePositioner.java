/*
 * Converts a board slot index into the screen x and y of a bubble centre, using the bubble radius,
 * the board margins and the board's current top offset.
 */
package com.bribenix.game.flight;

import com.bribenix.game.bubble.BubbleLevelScreen;
import com.bribenix.game.settings.Dimens;

/**
* 泡泡定位器
 */
public final class BubblePositioner {
    // 泡泡的位置
	private float[] position = new float[] { 0, 0 };

	private BubbleLevelScreen board;

	public BubblePositioner(BubbleLevelScreen levelScreen) {
		board = levelScreen;
	}

	// 获取气泡的位置
	public final float[] getPosition(int index) {
		// 索引在本行中的位置
		int positionInLine = index % 17;
		// 第几行
		int line = index / 17;

		if (positionInLine <= 8) {
			position[0] = 2 * positionInLine * Dimens.bubbleRadius
					+ (Dimens.boardLeft + Dimens.bubbleRadius);
			position[1] = (float) (board.getActivity().getLongerSide()
					- Dimens.boardTopMargin - board.getBoardTopY()
					- Dimens.bubbleRadius * 2.0F * Math.sqrt(3.0) * line);
		} else {
			// Slots 9 to 16 sit one radius further right and r√3 lower; index 26 is slot 0 of that
			// line, so x = boardLeft + 2r.
			float oddLinePosition = (positionInLine - 9) * 2 * Dimens.bubbleRadius;
			position[0] = oddLinePosition
					+ (Dimens.boardLeft + Dimens.bubbleRadius * 2.0F);
			position[1] = (float) (board.getActivity().getLongerSide()
					- Dimens.boardTopMargin
					- board.getBoardTopY()
					- Dimens.bubbleRadius * Math.sqrt(3.0)
					- Dimens.bubbleRadius * 2.0F * Math.sqrt(3.0) * line);
		}

		// The same array is returned on every call and overwritten by the next one, so callers
		// must copy any values they keep.
		return this.position;
	}

}
