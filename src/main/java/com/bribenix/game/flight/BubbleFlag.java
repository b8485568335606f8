package com.bribenix.game.flight;

// 标注
public enum BubbleFlag {
	// 弹性碰撞
	COLLIDE,
	// 掉落
	DROP,
	//处在炸弹爆炸处
	BOMB,	
	//炸弹中心
	BOMB_CENTER,
	//向左消除的气泡	
	LEFT,
	//向右消除的气泡		
	RIGHT,	
	//同类型消除的气泡	
	SAME,	
	//随机
	WITH,
	//方向稍做偏移
	ON,
	//无法消除的气泡	
	STONE,	
	//火球消除的气泡	
	FIRE,	
	//非同类721气泡	
	FAIL,	
	//闪电消除的气泡	
	FLASH,	
	//被闪电周边的气泡		
	OVER_FLASH,	
	//火球中心	
	FIRE_CENTER,	
	// 掉落
	SAME_DROP,
	/**
	 * Constants are used by name elsewhere; their declaration order fixes their ordinal values.
	 */
	DRAW1_CENTER,
	DRAW1,
	LEFT_START,
	RIGHT_START,
	SLEEP,
	NORMAL;
}
