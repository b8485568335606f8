/*
 * Names the five screens the game moves between, from loading through the menus to play.
 */
package com.bribenix.game.bubble;

/**
 * Ordinals follow declaration order, as the trailing comments show.
 */
public enum GameScreen {
    
    GameLoading,    // 0x0
    GameStart,      // 0x1
    GameStageChoose,// 0x2
    Game,           // 0x3
    GameStyleChoose;// 0x4
    
}
