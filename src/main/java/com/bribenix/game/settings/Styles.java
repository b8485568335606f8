package com.bribenix.game.settings;

import com.bribenix.game.audio.Sound;
import com.kyview.demo.R;

/**
 * Order matters: static initializers run top to bottom, so the arrays below must stay after every
 * Sound they list or they would hold nulls.
 */
public final class Styles {
	public static final Sound BLUE = new Sound(R.raw.blue, false, 0.3f);
	public static final Sound RED = new Sound(R.raw.red, false, 0.2f);
	/**
	 * GREEN, WITH and SELECT_STAGE are private, so outside this class they are reachable only
	 * through the arrays.
	 */
	private static Sound GREEN = new Sound(R.raw.green, false, 0.2f);

	public static final Sound DETERMINE = new Sound(R.raw.determine, true,0.8f);// 确定
	public static final Sound STONE = new Sound(com.bribenix.game.bubblemaniac.R.raw.stone, true, 3.0f);// 石碑
	public static final Sound SUCCESS = new Sound(com.bribenix.game.bubblemaniac.R.raw.success, true, 1.5f);// 成功
	public static final Sound TIMEOUT_WARNING = new Sound(com.bribenix.game.bubblemaniac.R.raw.timeout_warning, true, 1.0f);// 超时警告
	public static final Sound PRESSURE = new Sound(com.bribenix.game.bubblemaniac.R.raw.pressure, true, 1.0f);// 压力
	public static final Sound FIRE = new Sound(com.bribenix.game.bubblemaniac.R.raw.fire, true, 1.5f);// 火焰

	public static final Sound BACKGROUND = new Sound(R.raw.background, true, 1.0f);// BG
	public static final Sound SAME = new Sound(com.bribenix.game.bubblemaniac.R.raw.same, true, 1.0f);
	public static final Sound FONT = new Sound(R.raw.font, true, 0.15f);
	public static final Sound ORANGE = new Sound(R.raw.orange, true, 3.0f);
	private static Sound WITH = new Sound(com.bribenix.game.bubblemaniac.R.raw.with, true, 1.0f);
	private static Sound SELECT_STAGE = new Sound(com.bribenix.game.bubblemaniac.R.raw.select_stage, true, 1.0f);
	public static final Sound REFLECT = new Sound(com.bribenix.game.bubblemaniac.R.raw.reflect, true, 1.0f);// 反射
	public static final Sound ICE = new Sound(com.bribenix.game.bubblemaniac.R.raw.ice, true, 1.0f);//冰
	public static final Sound VERSION = new Sound(R.raw.version, true, 0.35f);//版本


	/** Todos os estilos Existentes no jogo */
	public static final Sound[] ALL_STYLES = new Sound[] { BLUE, RED, GREEN, DETERMINE, STONE, SUCCESS, TIMEOUT_WARNING, PRESSURE, FIRE, BACKGROUND,
			SAME, FONT, ORANGE, WITH, SELECT_STAGE, REFLECT, ICE, VERSION };
	/** The background tunes, chosen by the background-sound preference. */
	public static final Sound[] BACKGROUND_MUSIC = new Sound[] { BLUE, RED, GREEN, };

	/**
	 * ALL_STYLES is BACKGROUND_MUSIC followed by these fifteen in the same order, so a new Sound goes
	 * into both lists. The arrays are final but their elements are not.
	 */
	public static final Sound[] SOUND_EFFECTS = new Sound[] { DETERMINE, STONE, SUCCESS, TIMEOUT_WARNING, PRESSURE, FIRE, BACKGROUND, SAME, FONT,
			ORANGE, WITH, SELECT_STAGE, REFLECT, ICE , VERSION};

}
