/*
 * Lists the named resource groups. Each has a numeric id equal to its declaration position, from 0
 * to 17, and a name string spelled the same as the constant.
 */
package com.bribenix.game.bubble;

public enum ResourceGroup {
	game(0, "game"),
	game_props(1, "game_props"),
	loading(2, "loading"),
	mode1(3, "mode1"),
	mode2(4, "mode2"),
	mode3(5, "mode3"),
	mode4(6, "mode4"),
	mode5(7, "mode5"),
	share_l_g(8, "share_l_g"),
	share_l_s(9, "share_l_s"),
	stage(10, "stage"),
	stage_mode1(11, "stage_mode1"),
	stage_mode2(12, "stage_mode2"),
	stage_mode3(13, "stage_mode3"),
	stage_mode4(14, "stage_mode4"),
	stage_mode5(15, "stage_mode5"),
	start(16, "start"),
	style(17, "style")
	;
	private ResourceGroup(int typeId, String name){
		this.typeId = typeId;
		this.name = name;
	}
	private int typeId;
	public String name;
}
