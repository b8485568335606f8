package com.bribenix.game.flight;

// 状态
public enum GameState {
	// 失败
	Fail,
	// 成功
	Success,
	// 游戏中
	Playing,
	// 等待
	Waiting,
}
