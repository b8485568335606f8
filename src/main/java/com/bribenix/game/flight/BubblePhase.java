package com.bribenix.game.flight;

// 阶段
public enum BubblePhase {
	//椭圆初始化中
	Waiting,
	//准备发射
	Ready,
	//发射运动中
	Moving,
	//碰撞粘附中
	Adhesion,
	//下坠
	Down;
}
