/*
 * Static slot for an optional layout hook, read by MoreActivity in onCreate.
 */
package com.bribenix.api.promptclient.more;

/**
 * 可选的钩子，用于向更多游戏界面的布局中添加内容
 *
 */
public final class MoreHooks {
	public static MoreLayoutHook hook;
}
