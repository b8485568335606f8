/*
 * Decides which bubbles are removed after a shot lands, starting from the bubble that just stuck.
 * resolve flood-fills from that centre over same-colour and With-kind neighbours and adds fire
 * blasts. For groups of three or more it then expands through the Left, Right, Same and Bomb
 * kinds, setting a BubbleFlag on each bubble it reaches. The list it fills is kept between calls
 * and exposed by getMatched, and resolve returns its size. Special kinds are recognised when
 * getKind() equals a BubbleType ordinal plus 14.
 */
package com.bribenix.game.flight;

import com.bribenix.game.bubble.BubbleLevelScreen;

import java.util.ArrayList;

/*
 * 消除规则
 */
public final class MatchResolver {

	/* 需要消除的球. */
	private ArrayList removeGroup = new ArrayList();

	/* 需要消除的球. */
	private ArrayList removeQueue = new ArrayList();

	// 索引
	private int[] neighbors = new int[] { -1, -1, -1, -1, -1, -1 };

	// 相邻类型
	private int targetColor = -1;

	private boolean hasWithMember = false;

	private BubbleLevelScreen board;

	/**
	 * Indexed like neighbors (top left, top right, left, right, bottom left, bottom right): a
	 * bubble reached through neighbour k gets angle k, and the centre gets -1.
	 */
	private float[] neighborLaunchAngles = { 95, 85, 100, 80, 115, 65 };

	public MatchResolver(BubbleLevelScreen levelScreen) {
		board = levelScreen;
	}

	// 计算六个相邻的位置.
	private void computeNeighbors(int centerIndex) {
		neighbors[0] = centerIndex - 9; // top left
		neighbors[1] = centerIndex - 8; // top right
		neighbors[2] = centerIndex - 1; // left
		neighbors[3] = centerIndex + 1; // right
		neighbors[4] = centerIndex + 8; // bottom left
		neighbors[5] = centerIndex + 9; // bottom right

		// Slots 0 to 8 and 9 to 16 of each 17-slot block are two offset lines; at the edge slots
		// 0, 8, 9 and 16, links that would wrap into the wrong line are dropped.
		int centerX = centerIndex % 17;

		if (centerX == 0) {

			neighbors[0] = -1;
			neighbors[2] = -1;
			neighbors[4] = -1;
		} else if (centerX == 8) {

			neighbors[1] = -1;
			neighbors[3] = -1;
			neighbors[5] = -1;
		} else if (centerX == 9) {
			neighbors[2] = -1;
		} else if (centerX == 16) {
			neighbors[3] = -1;
		}
	}

	public final int resolve(Bubble center) {

		center.requestEffect();

		// 需要移除的球.
		removeGroup.clear();

		removeQueue.clear();

		// 需要移除的球添加中心球
		removeGroup.add(center);

		// For a With centre, each colour from 0 to 7 gets its own fill from the centre, through
		// bubbles of that colour or of With kind.
		if (center.getKind() == BubbleType.With.ordinal() + 14) {

			for (int i = 0; i < 8; i++) {
				targetColor = i;

				ArrayList withStack = new ArrayList();
				withStack.add(center);
				center.setState(BubbleFlag.WITH);
				center.setLaunchAngle(-1.0F);

				for (int u = 0; u < withStack.size(); u++) {
					computeNeighbors(((Bubble) withStack.get(u)).getIndex());

					for (int y = 0; y < 6; y++) {
						if (neighbors[y] < 120 && neighbors[y] >= 0) {
							if (board.getBoardBubbles()[neighbors[y]] != null
									&& ((board.getBoardBubbles()[neighbors[y]].getColorIndex() == targetColor) || (board.getBoardBubbles()[neighbors[y]]
											.getKind() == BubbleType.With
											.ordinal() + 14))
									&& !withStack.contains(board.getBoardBubbles()[neighbors[y]])) {
								withStack.add(board.getBoardBubbles()[neighbors[y]]);
								board.getBoardBubbles()[neighbors[y]]
										.setLaunchAngle(neighborLaunchAngles[y]);
								if (board.getBoardBubbles()[neighbors[y]].getColorIndex() == targetColor) {
									board.getBoardBubbles()[neighbors[y]].setState(BubbleFlag.WITH);
								}

								if (board.getBoardBubbles()[neighbors[y]].getKind() == BubbleType.With
										.ordinal() + 14) {
									board.getBoardBubbles()[neighbors[y]].setState(BubbleFlag.WITH);
								}
							}
						}
					}
					// This is tested after each expansion step, so once a fill holds three
					// bubbles, its members, and any added later, join removeGroup.
					if (withStack.size() >= 3) {
						for (Bubble member : (ArrayList<Bubble>) withStack) {
							if (!removeGroup.contains(member)) {
								removeGroup.add(member);
							}
						}
					}

				}
			}
		} else {
			center.setState(BubbleFlag.COLLIDE);
			center.setLaunchAngle(-1.0F);
			targetColor = center.getColorIndex();

			// removeGroup grows while it is being walked, which makes this a breadth-first flood
			// fill over matching neighbours.
			for (int p = 0; p < removeGroup.size(); p++) {
				computeNeighbors(((Bubble) removeGroup.get(p)).getIndex());
				for (int t = 0; t < 6; t++) {
					if (neighbors[t] < 120 && neighbors[t] >= 0) {
						if (board.getBoardBubbles()[neighbors[t]] != null
								&& ((board.getBoardBubbles()[neighbors[t]].getColorIndex() == targetColor)
										|| (board.getBoardBubbles()[neighbors[t]].getKind() == BubbleType.With
												.ordinal() + 14))
								&& !removeGroup.contains(board.getBoardBubbles()[neighbors[t]])) {
							removeGroup.add(board.getBoardBubbles()[neighbors[t]]);
							board.getBoardBubbles()[neighbors[t]]
									.setLaunchAngle(neighborLaunchAngles[t]);

							// A neighbour matched by colour is flagged COLLIDE; one matched by
							// With kind is flagged WITH.
							if (board.getBoardBubbles()[neighbors[t]].getColorIndex() == targetColor) {
								board.getBoardBubbles()[neighbors[t]].setState(BubbleFlag.COLLIDE);
							}

							if (board.getBoardBubbles()[neighbors[t]].getKind() == BubbleType.With
									.ordinal() + 14) {
								board.getBoardBubbles()[neighbors[t]].setState(BubbleFlag.WITH);
							}
						}
					}
				}
			}
		}

		// A fire centre takes every occupied neighbour whatever its colour, and the special-kind
		// pass below is skipped for it.
		if (center.getKind() == BubbleType.Fire.ordinal() + 14) {
			removeGroup.add(center); // 添加中心
			center.setState(BubbleFlag.FIRE_CENTER);
			computeNeighbors(center.getIndex());
			for (int f = 0; f < 6; f++) {
				if (neighbors[f] < 120 && neighbors[f] >= 0 && board.getBoardBubbles()[neighbors[f]] != null) {
					removeGroup.add(board.getBoardBubbles()[neighbors[f]]);
					board.getBoardBubbles()[neighbors[f]].setState(BubbleFlag.FIRE_CENTER);
				}
			}
		}

		// removeQueue starts as a copy of removeGroup; the pass below walks it, and Bombs that get
		// hit are appended so their blasts run too.
		for (int w = 0; w < removeGroup.size(); w++) {
			removeQueue.add((Bubble) removeGroup.get(w));
			if (((Bubble) removeGroup.get(w)).getKind() == BubbleType.With
					.ordinal() + 14) {
				hasWithMember = true;
			}
		}

		// If any With bubble is in the group, every queued bubble is set to WITH, replacing the
		// flags set above; the field is reset for the next call.
		if (hasWithMember) {
			hasWithMember = false;
			for (int q = 0; q < removeQueue.size(); q++) {
				((Bubble) removeQueue.get(q)).setState(BubbleFlag.WITH);
			}
		}

		// Special kinds act only when three or more bubbles are queued; removeQueue.size() is read
		// again on each pass, so Bombs appended inside this loop are handled in it.
		if (removeQueue.size() >= 3
				&& center.getKind() != BubbleType.Fire.ordinal() + 14) {
			for (int r = 0; r < removeQueue.size(); r++) {
				Bubble bubble = (Bubble) removeQueue.get(r);
				int kind = 0;
				if (bubble != null) {
					kind = bubble.getKind() - 14;

					if (kind == BubbleType.Left.ordinal()) { // 向左消除
						bubble.setState(BubbleFlag.LEFT_START);
						int pos = bubble.getIndex();
						int column = pos % 17;
						int row = pos / 17;
						// rowStart is the first slot of the bubble's own line: for index 30
						// (column 13, row 1) it is 26, so slots 29 down to 26 are swept.
						int rowStart = column <= 8 ? row * 17 : row * 17 + 9;
						pos--;
						while (true) {
							if (pos < rowStart) {
								break;
							}
							if ((board.getBoardBubbles()[pos] != null)
									&& (!this.removeGroup.contains(board.getBoardBubbles()[pos]))) {
								this.removeGroup.add(board.getBoardBubbles()[pos]);
								if (board.getBoardBubbles()[pos].getKind() == BubbleType.Bomb
										.ordinal() + 14)
									removeQueue.add(board.getBoardBubbles()[pos]);
								board.getBoardBubbles()[pos].setState(BubbleFlag.LEFT);
							}
							pos--;
						}

					} else if (kind == BubbleType.Stone.ordinal()) {
						bubble.setState(BubbleFlag.STONE);
					} else if (kind == BubbleType.With.ordinal()) {
						bubble.setState(BubbleFlag.WITH);
					} else if (kind == BubbleType.Right.ordinal()) {
						bubble.setState(BubbleFlag.RIGHT);
						int rowEnd = 0;
						int start = 0;
						int index = bubble.getIndex();
						int column = index % 17;
						int row = index / 17;
						// For index 30 the line ends at 33, so slots 31 to 33 are swept; a bubble
						// in slots 0 to 8 sweeps up to slot 8 of its block.
						if (column <= 8) {
							rowEnd = row * 17 + 8;
							start = index + 1;
						} else {
							rowEnd = row * 17 + 16;
							start = index + 1;
						}

						int pos = start;
						do {
							if (pos > rowEnd) {
								break;
							}
							if ((board.getBoardBubbles()[pos] != null)
									&& (!removeGroup.contains(board.getBoardBubbles()[pos]))) {

								removeGroup.add(board.getBoardBubbles()[pos]);
								if (board.getBoardBubbles()[pos].getKind() == BubbleType.Bomb
										.ordinal() + 14) {
									removeQueue.add(board.getBoardBubbles()[pos]);
								}
								board.getBoardBubbles()[pos].setState(BubbleFlag.RIGHT);
							}
							++pos;

						} while (true);

					} else if (kind == BubbleType.Same.ordinal()) {
						bubble.setState(BubbleFlag.SAME);

						// A Same bubble sweeps all 120 slots for bubbles of its colour and flags
						// them SAME_DROP.
						for (int idx = 0; idx < 120; idx++) {
							if ((board.getBoardBubbles()[idx] == null)
									|| (removeGroup.contains(board.getBoardBubbles()[idx]))
									|| (board.getBoardBubbles()[idx].getColorIndex() != bubble
											.getColorIndex())) {
								continue;
							}
							removeGroup.add(board.getBoardBubbles()[idx]);
							if (board.getBoardBubbles()[idx].getKind() == BubbleType.Bomb
									.ordinal() + 14) {
								removeQueue.add(board.getBoardBubbles()[idx]);
							}
							board.getBoardBubbles()[idx].setState(BubbleFlag.SAME_DROP);
						}

					} else if (kind == BubbleType.Bomb.ordinal()) {
						bubble.setState(BubbleFlag.BOMB_CENTER);
						computeNeighbors(bubble.getIndex());
						// Neighbours join removeGroup; neighbouring Bombs are also queued once so
						// that their own blast runs.
						for (int bomb = 0; bomb < 6; bomb++) {
							if (neighbors[bomb] < 120 && neighbors[bomb] >= 0) {
								if (board.getBoardBubbles()[neighbors[bomb]] != null) {
									if (!removeGroup.contains(board.getBoardBubbles()[neighbors[bomb]])) {
										if (board.getBoardBubbles()[neighbors[bomb]].getKind() == BubbleType.Bomb
												.ordinal() + 14) {
											removeGroup.add(board.getBoardBubbles()[neighbors[bomb]]);
											if (!removeQueue
													.contains(board.getBoardBubbles()[neighbors[bomb]])) {
												removeQueue.add(board.getBoardBubbles()[neighbors[bomb]]);
											}
										} else {
											removeGroup.add(board.getBoardBubbles()[neighbors[bomb]]);
											board.getBoardBubbles()[neighbors[bomb]]
													.setState(BubbleFlag.BOMB_CENTER);
										}
									} else {
										// Neighbours already in removeGroup are not added again,
										// but the non-Bomb ones are still flagged BOMB_CENTER.
										if (board.getBoardBubbles()[neighbors[bomb]].getKind() != BubbleType.Bomb
												.ordinal() + 14) {
											board.getBoardBubbles()[neighbors[bomb]]
													.setState(BubbleFlag.BOMB_CENTER);
										}
									}
								}

							}
						}
					}
				}
			}
		}

		// The count includes bubbles added by the special kinds and can be below three; the
		// members are read through getMatched.
		return removeGroup.size();
	}

	public final ArrayList getMatched() {
		return this.removeGroup;
	}

}
