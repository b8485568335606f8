package com.bribenix.game.flight;

// 气泡特殊类型
public enum BubbleType {

	/** * 向左消除 */
	Left,
	/** * 向右消除 */
	Right,
	/** * 爆炸 */
	Bomb,
	/**
	 * 石头
	 */
	Stone,
	/**
	 * 同类型
	 */
	Same,
	/**
	 * 近似色
	 */
	With,
	/**
	 * 火球
	 */
	Fire,
}
