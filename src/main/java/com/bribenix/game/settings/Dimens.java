/*
 * Holds the game's layout positions, sizes and motion constants as mutable static floats in units
 * of a 480x800 screen. DeviceSetup.initialize passes screenWidth and screenHeight to
 * GlScaling.setBaseSize. It then replaces every public field with GlScaling.scale of its value,
 * and does this only while its initialized flag is unset. Private fields keep their base values,
 * because getFields returns public members only. Code that reads a field before setup succeeds
 * sees base units, and afterwards sees the scaled ones.
 */
package com.bribenix.game.settings;

/**
 * Every public field must stay static, non-final and float. The rescaling loop reads each one with
 * getFloat(null) and writes a Float back, so a final, instance or non-float public field makes
 * that loop throw.
 */
public class Dimens {
	/**
	 * These are the base size passed to setBaseSize. The loop then rescales these two as well, so
	 * after setup they no longer read 480 and 800.
	 */
	public static float screenWidth = 480;
	public static float screenHeight = 800;
	/**
	 * Each field here is public or private on its own. Changing a field's modifier changes whether
	 * its value is rescaled at setup.
	 */
	public static float layoutDim3 = 19;
	public static float layoutDim4 = 60;
	public static float layoutDim5 = 89;
	public static float layoutDim6 = 54;
	public static float layoutDim7 = 440;
	public static float layoutDim8 = 13;
	public static float layoutDim9 = 50;
	public static float menuTitleLogoX = 137;
	public static float menuTitleLogoY = 200;
	public static float menuAdvancedBubbleX = -65;
	public static float menuAdvancedBubbleYLarge = 530;
	public static float menuAdvancedBubbleYSmall = 455;
	public static float menuAdvancedButtonX = -10;
	private static float layoutDim16 = -35;
	public static float menuAdvancedButtonYLarge = 580;
	public static float menuAdvancedButtonYSmall = 500;
	public static float menuClassicBubbleX = 260;
	public static float menuClassicBubbleY = 50;
	public static float menuClassicButtonX = 311;
	public static float menuClassicButtonY = 98;
	public static float menuPickStyleBubbleX = -5;
	public static float menuPickStyleBubbleY = 283;
	public static float menuPickStyleButtonX = 31;
	public static float menuPickStyleButtonY = 321;
	public static float menuMoreBubbleX = 283;
	public static float menuMoreBubbleY = 310;
	public static float menuMoreButtonX = 285;
	public static float menuMoreButtonY = 320;
	public static float menuShareBubbleX = 184;
	public static float menuShareButtonY = 424;
	public static float menuShareButtonX = 195;
	public static float menuShareBubbleYLarge = 432;
	public static float menuShareBubbleYSmall = 410;
	public static float menuSoundToggleX = 420;
	public static float menuOptionToggleX = 350;
	public static float menuOptionToggleMaxX = 410;
	private static float layoutDim39 = 10;
	public static float menuOptionsRowYLarge = 745;
	public static float menuOptionsRowYSmall = 660;
	/**
	 * The exit dialog's hit ranges: Yes spans x 80 to 165 (85 wide) and No spans x 212 to 300 (88
	 * wide). Both share the y range 230 to 315, which is 85 units. x values between 165 and 212
	 * lie in neither range.
	 */
	public static float exitDialogPanelX = 52;
	public static float exitDialogPanelY = 300;
	public static float exitDialogYesMinX = 80;
	public static float exitDialogYesMaxX = 165;
	public static float exitDialogNoMinX = 212;
	public static float exitDialogNoMaxX = 300;
	public static float exitDialogButtonMinY = 230;
	public static float exitDialogButtonMaxY = 315;
	/**
	 * Stage rows start at stageFirstRowY, 130, and are stageRowSpacing, 210, apart. Three rows
	 * therefore reach 130 + 2 × 210 = 550 in base units.
	 */
	public static float stageRowX = 38;
	public static float stageFirstRowY = 130;
	public static float stageRowSpacing = 210;
	public static float stageGlowOffsetX = -14;
	public static float stageGlowOffsetY = 7;
	public static float stageLockOffsetX = 150;
	public static float stageLockOffsetY = 26;
	public static float stageListMinScrollY = -660;
	/**
	 * 240 is half the 480 base width. The band from stageModeBandTop to stageModeBandBottom is 60
	 * units tall.
	 */
	public static float stageModeSplitX = 240;
	public static float stageModeBandTop = 40;
	public static float stageModeBandBottom = 100;
	private static float layoutDim61 = 414;
	public static float layoutDim62 = 30;
	private static float layoutDim63 = 35;
	private static float layoutDim64 = 30;
	public static float layoutDim65 = 22;
	private static float layoutDim66 = 30;
	private static float layoutDim67 = 112;
	public static float layoutDim68 = 119;
	public static float layoutDim69 = 122;
	public static float layoutDim70 = 96;
	public static float layoutDim71 = 115;
	private static float layoutDim72 = 9;
	private static float layoutDim73 = -13;
	private static float layoutDim74 = 80;
	private static float layoutDim75 = 91;
	private static float layoutDim76 = 730;
	public static float layoutDim77 = 15;
	public static float layoutDim78 = 100;
	public static float layoutDim79 = 370;
	public static float layoutDim80 = 465;
	public static float layoutDim81 = 739;
	public static float layoutDim82 = 774;
	public static float layoutDim83 = 12;
	public static float layoutDim84 = 108;
	public static float layoutDim85 = 373;
	public static float layoutDim86 = 468;
	public static float layoutDim87 = 666;
	public static float layoutDim88 = 702;
	/**
	 * Level bubbles are levelBubbleSpacing (90) apart, and the digits of a level number are
	 * levelDigitSpacing (25) apart, starting levelDigitOffsetX from the bubble.
	 */
	public static float levelListMinScrollY = -3100;
	public static float levelBubbleX = 81;
	public static float levelFirstBubbleY = 130;
	public static float levelBubbleSpacing = 90;
	public static float levelModeIconOffsetX = 145;
	public static float levelModeIconOffsetY = 54;
	public static float levelDigitOffsetX = 150;
	public static float levelDigitSpacing = 25;
	public static float levelDigitOffsetY = 31;
	public static float layoutDim98 = 240;
	public static float layoutDim99 = 74;
	public static float layoutDim100 = 97;
	public static float layoutDim101 = 410;
	public static float layoutDim102 = 67;
	public static float layoutDim103 = 76;
	public static float layoutDim104 = 145;
	public static float layoutDim105 = 15;
	private static float layoutDim106 = 10;
	public static float layoutDim107 = 240;
	public static float layoutDim108 = 97;
	public static float layoutDim109 = -110;
	public static float layoutDim110 = -110;
	private static float layoutDim111 = 240;
	private static float layoutDim112 = 80;
	private static float layoutDim113 = -98;
	private static float layoutDim114 = -98;
	private static float layoutDim115 = 200;
	public static float layoutDim116 = 300;
	public static float layoutDim117 = 150;
	public static float layoutDim118 = 123;
	public static float layoutDim119 = 121;
	public static float layoutDim120 = 30;
	public static float layoutDim121 = 15;
	public static float layoutDim122 = 30;
	public static float layoutDim123 = 137;
	public static float layoutDim124 = 106;
	private static float layoutDim125 = 55;
	public static float layoutDim126 = 18;
	public static float layoutDim127 = 16;
	public static float layoutDim128 = 320;
	public static float layoutDim129 = 155;
	/**
	 * layoutDim129 to layoutDim136 hold the same numbers as resumeButtonX/Y and the restart, home
	 * and more button positions below. They are separate fields, so editing one pair leaves the
	 * other unchanged.
	 */
	public static float layoutDim130 = 220;
	public static float layoutDim131 = 56;
	public static float layoutDim132 = 420;
	public static float layoutDim133 = 192;
	public static float layoutDim134 = 420;
	public static float layoutDim135 = 328;
	public static float layoutDim136 = 420;
	public static float layoutDim137 = 15;
	public static float layoutDim138 = 50;
	public static float layoutDim139 = 405;
	private static float layoutDim140 = 1;
	public static float layoutDim141 = 200;
	public static float layoutDim142 = 100;
	public static float layoutDim143 = 35;
	public static float layoutDim144 = 100;
	public static float layoutDim145 = 50;
	public static float layoutDim146 = 10;
	public static float layoutDim147 = 80;
	public static float layoutDim148 = 20;
	public static float layoutDim149 = 83;
	public static float layoutDim150 = 158;
	public static float layoutDim151 = 182;
	public static float layoutDim152 = 258;
	public static float layoutDim153 = 185;
	public static float layoutDim154 = 258;
	public static float layoutDim155 = 209;
	public static float layoutDim156 = 287;
	public static float layoutDim157 = 286;
	public static float layoutDim158 = 368;
	public static float layoutDim159 = 182;
	public static float layoutDim160 = 258;
	public static float layoutDim161 = 710;
	public static float layoutDim162 = 630;
	private static float layoutDim163 = 8;
	private static float layoutDim164 = 4;
	private static float layoutDim165 = 2;
	private static float layoutDim166 = 720;
	private static float layoutDim167 = 880;
	private static float layoutDim168 = 837;
	public static float layoutDim169 = 24;
	public static float layoutDim170 = 42;
	public static float layoutDim171 = 242;
	public static float layoutDim172 = 175;
	public static float layoutDim173 = 24;
	private static float layoutDim174 = 650;
	private static float layoutDim175 = 865;
	public static float layoutDim176 = 40;
	public static float layoutDim177 = 440;
	public static float layoutDim178 = 1.38f;
	/**
	 * layoutDim179 to layoutDim187 repeat bounceMax1, bounceRange1 and bounceStep1, the
	 * second-ring values and the third-kind values below, and layoutDim189 repeats boardDropStep.
	 * Each is a separate field.
	 */
	public static float layoutDim179 = 5;
	public static float layoutDim180 = 3;
	public static float layoutDim181 = 1;
	public static float layoutDim182 = 1.6f;
	public static float layoutDim183 = 0.75f;
	public static float layoutDim184 = 0.25f;
	private static float layoutDim185 = 0.004f;
	public static float layoutDim186 = 3.0f;
	public static float layoutDim187 = 1.5f;
	public static float layoutDim188 = 0;
	/**
	 * 24·√3 is computed in double and narrowed to float, about 41.569.
	 */
	public static float layoutDim189 = (float) (24 * Math.sqrt(3));
	private static float layoutDim190 = 100;
	private static float layoutDim191 = 350;
	public static float layoutDim192 = 165;
	private static float layoutDim193 = 125;
	private static float layoutDim194 = 96;
	private static float layoutDim195 = 87;
	private static float layoutDim196 = 411;
	private static float layoutDim197 = 154;
	private static float layoutDim198 = 131;
	private static float layoutDim199 = 443;
	private static float layoutDim200 = 0;
	private static float layoutDim201 = 566;
	private static float layoutDim202 = 329;
	private static float layoutDim203 = 633;
	private static float layoutDim204 = 45;
	private static float layoutDim205 = 278;
	private static float layoutDim206 = 315;
	private static float layoutDim207 = 296;
	private static float layoutDim208 = 212;
	private static float layoutDim209 = 170;
	private static float layoutDim210 = 0;
	private static float layoutDim211 = -10;
	private static float layoutDim212 = 45;
	private static float layoutDim213 = 125;
	private static float layoutDim214 = 338;
	private static float layoutDim215 = 125;
	private static float layoutDim216 = 25;
	private static float layoutDim217 = 130;
	private static float layoutDim218 = 121;
	private static float layoutDim219 = 30;
	private static float layoutDim220 = 15;
	private static float layoutDim221 = 30;
	private static float layoutDim222 = 60;
	private static float layoutDim223 = 520;
	private static float layoutDim224 = 38;
	private static float layoutDim225 = 520;
	private static float layoutDim226 = 550;
	private static float layoutDim227 = 170;
	private static float layoutDim228 = 550;
	private static float layoutDim229 = 56;
	private static float layoutDim230 = 320;
	private static float layoutDim231 = 96;
	private static float layoutDim232 = 192;
	private static float layoutDim233 = 320;
	private static float layoutDim234 = 328;
	private static float layoutDim235 = 320;
	public static float layoutDim236 = 312;
	private static float layoutDim237 = 220;
	private static float layoutDim238 = 120;
	private static float layoutDim239 = 270;
	private static float layoutDim240 = 180;
	private static float layoutDim241 = 160;
	private static float layoutDim242 = 745;
	private static float layoutDim243 = 820;
	private static float layoutDim244 = 155;
	private static float layoutDim245 = 329;
	private static float layoutDim246 = 450;
	private static float layoutDim247 = 170;
	private static float layoutDim248 = 320;
	private static float layoutDim249 = 0;
	private static float layoutDim250 = 153;
	private static float layoutDim251 = 230;
	private static float layoutDim252 = 380;
	private static float layoutDim253 = 45;
	private static float layoutDim254 = 198;
	private static float layoutDim255 = 540;
	private static float layoutDim256 = 670;
	private static float layoutDim257 = 315;
	private static float layoutDim258 = 480;
	private static float layoutDim259 = 520;
	private static float layoutDim260 = 660;
	private static float layoutDim261 = 212;
	private static float layoutDim262 = 357;
	private static float layoutDim263 = 660;
	private static float layoutDim264 = 770;
	private static float layoutDim265 = 45;
	private static float layoutDim266 = 162;
	private static float layoutDim267 = 750;
	private static float layoutDim268 = 800;
	private static float layoutDim269 = 338;
	private static float layoutDim270 = 451;
	private static float layoutDim271 = 750;
	private static float layoutDim272 = 800;
	private static float layoutDim273 = 630;
	private static float layoutDim274 = 40;
	private static float layoutDim275 = 100;
	private static float layoutDim276 = 740;
	private static float layoutDim277 = 820;
	private static float layoutDim278 = 140;
	private static float layoutDim279 = 340;
	private static float layoutDim280 = 300;
	private static float layoutDim281 = 460;
	private static float layoutDim282 = 111;
	private static float layoutDim283 = 222;
	private static float layoutDim284 = 505;
	private static float layoutDim285 = 590;
	private static float layoutDim286 = 258;
	private static float layoutDim287 = 369;
	private static float layoutDim288 = 500;
	private static float layoutDim289 = 680;
	private static float layoutDim290 = 148;
	private static float layoutDim291 = 145;
	private static float layoutDim292 = 15;
	private static float layoutDim293 = 112;
	private static float layoutDim294 = 113;
	private static float layoutDim295 = 242;
	private static float layoutDim296 = 173;
	private static float layoutDim297 = 800;
	private static float layoutDim298 = 176;
	private static float layoutDim299 = 202;
	private static float layoutDim300 = 228;
	private static float layoutDim301 = 254;
	private static float layoutDim302 = 280;
	private static float layoutDim303 = 306;
	private static float layoutDim304 = 18;
	public static float layoutDim305 = 0;
	public static float layoutDim306 = 3;
	public static float layoutDim307 = 6;
	
	/**
	 * layoutDim308 and layoutDim309 carry the same numbers as snapStartY and fieldMaxX.
	 * layoutDim314 to layoutDim317 carry the same numbers as failOffsetX/Y and
	 * bombEffectOffsetX/Y.
	 */
	public static float layoutDim308 = 1000f;
	public static float layoutDim309 = 480f;
	public static float layoutDim310 = 10;
	public static float layoutDim311 = 0.23f;
	public static float layoutDim312 = -9;
	public static float layoutDim313 = -16;
	public static float layoutDim314 = 5;
	public static float layoutDim315 = 5;
	public static float layoutDim316 = 96;
	public static float layoutDim317 = 82;
	public static float layoutDim318 = 70;
	public static float layoutDim319 = 83;
	public static float layoutDim320 = 24;
	private static float layoutDim321 = 35;
	private static float layoutDim322 = 172;
	private static float layoutDim323 = 17;
	private static float layoutDim324 = 189;
	private static float layoutDim325 = 154;
	private static float layoutDim326 = 0;
	private static float layoutDim327 = 207;
	private static float layoutDim328 = 172;
	private static float layoutDim329 = 137;

	/**
	 * Named sizes of the game screen, in the same 480x800 units. The board holds rows of 9 and 8
	 * bubbles of 48x48 (radius 24), 432 wide between margins of 24; GL y grows upward.
	 */
	public static float bubbleRadius = 24;
	/**
	 * Half of the 48-unit bubble side, the same number as bubbleRadius.
	 */
	public static float bubbleHalfSize = 24;
	public static float boardLeft = 24;
	/** Bubble centres stay between the walls, one radius inside the board. */
	public static float wallLeft = 48;
	/**
	 * 432 is the board's right edge, 24 + 432 = 456, less one radius. On the left, 48 is 24 + 24.
	 */
	public static float wallRight = 432;
	/**
	 * Equals the full 480 base width.
	 */
	public static float fieldMaxX = 480;
	/** The ceiling line sits headerHeight + boardTopY below the top; the top row one radius under it. */
	public static float headerHeight = 172;
	public static float boardTopOffset = 0;
	public static float boardTopMargin = 98;
	/**
	 * Rows offset by one radius touch at a centre distance of 48, so their centres lie sqrt(48² −
	 * 24²) = 24·√3 ≈ 41.57 apart vertically.
	 */
	public static float boardDropStep = (float) (24 * Math.sqrt(3));
	public static float dangerLineY = 283;
	/** The danger line image (32 high) is centred on the fail line at a quarter of the height. */
	public static float cloudOffsetLarge = 184;
	public static float cloudOffsetSmall = 164;
	/** Centre-to-centre distance at contact, and the reach of a top-row snap. */
	public static float collisionDistance = 48;
	/**
	 * collisionDistance is 2 × 24, one full bubble width, and topSnapRange is one radius.
	 */
	public static float topSnapRange = 24;
	public static float snapStartY = 1000;
	/** Pixels per millisecond of a fired bubble. */
	public static float shotSpeed = 1.2f;
	/**
	 * At shotSpeed 1.2, a shot crosses the 480 base width in 480 / 1.2 = 400 ms. The shooter x
	 * values are 240, half the width.
	 */
	public static float shooterX = 240;
	public static float shooterCenterX = 240;
	public static float shooterYLarge = 120;
	public static float shooterYSmall = 120;
	/** Added to GameSettings.offsetY it gives the shooter's y. */
	public static float shooterYOffset = 200;
	/**
	 * With GameSettings.offsetY at its initial −80, shooterYOffset gives 200 − 80 = 120, the same
	 * as shooterYLarge and these launch values. offsetY is outside Dimens, so the rescaling loop
	 * leaves it unchanged.
	 */
	public static float launchYLayout0 = 120;
	public static float launchYLayout1 = 120;
	/**
	 * A shot snaps into the top row once above this, less the board's top and half a bubble: half
	 * a bubble under the top row's centre.
	 */
	public static float dropLimitYLayout0 = 622;
	public static float dropLimitYLayout1 = 702;
	public static float nextBubbleX = 100;
	public static float nextBubbleYLarge = 96;
	public static float nextBubbleYSmall = 96;
	/** Touches at or below this height do not aim. */
	public static float aimMinY = 150;
	/** The pause button on the ground image: x from left to right, y (upward) from bottom to top. */
	public static float pauseButtonLeft = 10;
	/**
	 * The large pause box is 70 wide (10 to 80) and 54 high (8 to 62). The small box has the same
	 * x range and is 49 high (7 to 56).
	 */
	public static float pauseButtonRight = 80;
	public static float pauseButtonTopLarge = 62;
	public static float pauseButtonBottomLarge = 8;
	public static float pauseButtonTopSmall = 56;
	public static float pauseButtonBottomSmall = 7;
	/** Pause panel buttons: left edge and distance of the top edge from the screen top. */
	public static float resumeButtonX = 155;
	/**
	 * Restart, home and more share y 420 and are 136 apart along x (56, 192, 328). Resume is
	 * placed alone at (155, 220).
	 */
	public static float resumeButtonY = 220;
	public static float restartButtonX = 56;
	public static float restartButtonY = 420;
	public static float homeButtonX = 192;
	public static float homeButtonY = 420;
	public static float moreButtonX = 328;
	public static float moreButtonY = 420;
	/** The 448x343 result panel, and its three buttons as offsets from the panel's top-left. */
	public static float resultPanelX = 16;
	/**
	 * 16 + 448 + 16 = 480, so the panel is centred across the width. Each button range is 110 wide
	 * and 90 high, with gaps of 29 (140 to 169, 279 to 308). The last range ends at 418, 30 inside
	 * the 448 panel, matching the first range's 30 on the left.
	 */
	public static float resultPanelY = 228;
	public static float resultHomeMinX = 30;
	public static float resultHomeMaxX = 140;
	public static float resultHomeMinY = 220;
	public static float resultHomeMaxY = 310;
	public static float resultNextMinX = 169;
	public static float resultNextMaxX = 279;
	public static float resultNextMinY = 220;
	public static float resultNextMaxY = 310;
	public static float resultShareMinX = 308;
	public static float resultShareMaxX = 418;
	public static float resultShareMinY = 220;
	public static float resultShareMaxY = 310;
	/** The LEVEL label (137 wide) and its digits (34 each), centred for one to three digits. */
	public static float levelLabelX = 120;
	/**
	 * Example: three digits take 137 + 3 × 34 = 239 units, and (480 − 239) / 2 ≈ 120 gives
	 * levelLabelX. Each missing digit removes 34 units, so the group moves right by half that per
	 * digit: 17 for two digits and 34 for one. 141 leaves 4 units after the 137-wide label.
	 */
	public static float levelLabelY = 0;
	public static float levelNumberOffsetX = 141;
	public static float levelLabelShiftOneDigit = 34;
	public static float levelLabelShiftTwoDigits = 17;
	public static float warningIconOffset = 367;
	/** The launcher: its base, and the 220x220 arrow turned about the shooter's centre. */
	public static float themeBackX = 144;
	/**
	 * −110 is half of the arrow's 220 side, which puts the arrow's centre on the pivot (240, 120).
	 * The pivot x is half the base width, and its y equals shooterYLarge.
	 */
	public static float themeBackY = 50;
	public static float themePivotX = 240;
	public static float themePivotY = 120;
	public static float themeFrontOffsetX = -110;
	public static float themeFrontOffsetY = -110;
	/** Effect images centred on the bubble: bomb 193x164, fire 139x153, fail 58, same 77. */
	public static float bombEffectOffsetX = 96;
	/**
	 * Bomb and fire use about half their image sizes: 193/2 ≈ 96, 164/2 = 82, 139/2 ≈ 70 and 153/2
	 * ≈ 77. Fail and same use half their size difference from the 48 bubble instead: (58 − 48)/2 =
	 * 5 and (48 − 77)/2 = −14.5.
	 */
	public static float bombEffectOffsetY = 82;
	public static float fireEffectOffsetX = 70;
	public static float fireEffectOffsetY = 77;
	public static float failOffsetX = 5;
	public static float failOffsetY = 5;
	public static float sameOffsetX = -14.5f;
	public static float sameOffsetY = -14.5f;
	/** Popped bubbles: speeds per 10 ms step and the pull per step squared. */
	public static float fallSpeedBase = 2;
	/**
	 * Example: at gravity 0.05 per step squared, speed grows by 1 every 20 steps, which is every
	 * 200 ms at 10 ms per step.
	 */
	public static float fallSpeedMinY = 1;
	public static float fallSpeedRangeY = 3;
	public static float fallSpeedX = 1;
	public static float gravity = 0.05f;
	/** Neighbour wobble after a hit: first ring, second ring and a fixed third kind. */
	public static float bounceMax1 = 5;
	public static float bounceRange1 = 3;
	public static float bounceStep1 = 1;
	public static float bounceMax2 = 1.6f;
	public static float bounceRange2 = 0.75f;
	public static float bounceStep2 = 0.25f;
	public static float bounceMax3 = 3.0f;
	public static float bounceStep3 = 1.5f;
	public static float sandLimitX = 431;
	public static float sandLimitY = 60;
	public static float confettiLeftX = 30;
	public static float confettiRightX = 380;
	public static float confettiSpread = 70;
	public static float confettiMinLife = 60;
	public static float confettiLifeRange = 120;
	/** The loading screen: the 452x284 panel and six bubbles drawn at two thirds. */
	public static float introBarMarginX = 14;
	/**
	 * (480 − 452) / 2 = 14 centres the panel. Bubbles at two thirds are 32 wide, so six of them 48
	 * apart span 5 × 48 + 32 = 272, and (480 − 272) / 2 = 104 gives introBubbleStartX. A bounce of
	 * 24 at step 3 takes 8 steps.
	 */
	public static float introBarMarginBottom = 150;
	public static float introBubbleStartX = 104;
	public static float introBubbleSpacing = 48;
	public static float introBubbleTop = 380;
	public static float introBounceStep = 3;
	public static float introBounceHeight = 24;
}
