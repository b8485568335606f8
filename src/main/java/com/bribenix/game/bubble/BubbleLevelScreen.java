/*
 * Runs one level of a bubble-shooting game drawn with OpenGL ES 1.x. The constructor builds the
 * fixed sprites and calls loadLevel, which picks a theme and drop interval from the level number,
 * loads the board and deals the shooter and queued bubbles. Each call to draw first runs update
 * unless the engine is paused, then paints the scene back to front, followed by the result panels
 * and the pause menu. onTouchEvent aims and fires, drives the pause and result buttons, and posts
 * restart, home, share and other messages to the Handler. The state goes from Waiting to Playing
 * on the first touch, then to Success when all 120 board slots are empty, or to Fail when the
 * lowest bubble sinks to a quarter of the screen height.
 */
package com.bribenix.game.bubble;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.bribenix.game.bubblemaniac.R;
import com.bribenix.game.settings.Dimens;
import com.bribenix.game.settings.GamePrefs;
import com.bribenix.game.settings.Styles;
import com.bribenix.game.flight.Bubble;
import com.bribenix.game.flight.BubbleFlag;
import com.bribenix.game.flight.BubblePhase;
import com.bribenix.game.flight.BubblePositioner;
import com.bribenix.game.flight.GameMode;
import com.bribenix.game.flight.GameState;
import com.bribenix.game.flight.ThemedSprite;
import com.bribenix.game.opengl.Digits;
import com.bribenix.game.opengl.Sprite;
import com.bribenix.game.opengl.SpriteBatch;
import com.bribenix.game.opengl.SpriteCache;
import com.bribenix.game.opengl.layout.ScaleMode;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class BubbleLevelScreen {
    /**
     * Table of images that every renderQueue.getSprite call and every lazy texture load in draw
     * indexes by number.
     */
    private BubbleImageTable textures;
    private BubbleRenderer engine;
    private GameState gameState;
    private MapLoader mapLoader;
    /**
     * Bubble that sits on the launcher. Firing clones it and puts it to SLEEP, so draw hides it
     * until update replaces it with a clone of queuedBubble.
     */
    private Bubble shooterBubble;
    private Bubble queuedBubble;
    /**
     * Clone of the shooter that is in flight. It stays null until the first shot and is cleared
     * again by loadLevel.
     */
    private Bubble firedBubble;
    private BubbleActivity activity;
    /**
     * Height of the shooter for the current screen size. loadLevel places the shooter here, and
     * the aim angle in onTouchEvent is measured from this height.
     */
    private float aimOriginY;
    private float nextBubbleY;
    private float cloudOffsetY;
    /**
     * Together with pauseButtonBottom, this is multiplied by the aspect ratio and subtracted from
     * the longer screen side to give the vertical span of the pause hit area.
     */
    private float pauseButtonTop;
    private float pauseButtonBottom;
    /**
     * Distance from the header down to the top of the board. It starts at boardTopOffset (plus 40
     * when the longer side is 1280) and grows by boardDropStep on each timed drop. The backdrop,
     * level label and confetti are all placed from it.
     */
    private float boardTopY;
    /**
     * Translation of the sand overlay. Each sway start in update resets it, and draw moves it by
     * 0.6 units in x per frame while the Sand theme is shown.
     */
    private float sandOffsetX;
    private float sandOffsetY;
    private Terrain levelTheme = Terrain.Castle;
    /**
     * Engine time of the last player action. When Playing and more than 8000 ms have passed since
     * it, draw starts the idle warning; most touch handlers refresh it.
     */
    private long lastActionMs;
    private long nowMs;
    private boolean canVibrate;
    private Vibrator vibrator;
    private BubblePositioner gridPositions;
    /**
     * Raw list of Bubble objects drawn on top of the board. draw removes the entries whose isDone
     * is true.
     */
    private ArrayList flyingBubbles;
    /**
     * Integer colour indices that pickNextShot draws from. This class only clears and reads it;
     * its entries arrive through getPendingColors.
     */
    private ArrayList pendingColors;
    private Random random;
    private boolean showResult;
    private int levelDigitCount;
    /**
     * Progress of the fail reveal. draw walks it from 0 to 120, and each value maps to board slot
     * 119 minus the index, so the reveal goes bottom-up.
     */
    private int failRevealIndex;
    /**
     * Frame counter for the idle warning icon. It toggles to the second frame after 10 frames and
     * back to the first after 20.
     */
    private int idleFramesCount;
    private boolean readyFlag;
    private boolean showHint;
    private boolean inputEnabled;
    private boolean shotReady;
    private boolean resultTriggered;
    private boolean assetsLoaded;
    /**
     * Number of complete danger-flash sweeps. After more than 3, update turns any FLASH bubble
     * back to ON. It resets on each drop or when the board leaves the danger line.
     */
    private int flashTicks;
    /**
     * Frame counter of the danger sweep. Divided by 5 it selects the group in bubbleGroups that is
     * lit, so each group stays lit for five frames.
     */
    private int flashIndex;
    private int failFlashIndex;
    /**
     * Seventeen groups of board slots, where slots inside a group differ by 8. The flash sweeps
     * light one group at a time, and every use skips entries of 120 or more, such as 128 and 136.
     */
    private int[][] bubbleGroups;
    private long[] vibratePattern;
    private boolean shaking;
    /**
     * Milliseconds between board drops. loadLevel derives it from the level band, the game mode
     * and the screen size, then scales it by the free board height; update measures it from
     * playStartMs.
     */
    private float dropIntervalMs;
    /**
     * True from 1800 ms until 800 ms before a drop. While it is set, update spawns confetti.
     */
    private boolean nearEnd;
    /**
     * Re-armed while more than 2000 ms remain before a drop, so the timeout warning sound plays
     * once per drop cycle.
     */
    private boolean warningSoundReady;
    private long frameTimeMs;
    private float shakeX;
    private float shakeY;
    private boolean readyToStart;
    private boolean swayActive;
    private int swayCounter;
    /**
     * Engine time at which the current drop cycle began. It is set by the first touch in Waiting
     * and reset at each drop.
     */
    private long playStartMs;
    /**
     * Ensures the next level is unlocked only once per success, even though draw runs every frame.
     */
    private boolean progressUnsaved;
    private long successTimeMs;
    /**
     * One-shot guard so the fail sound plays on the first revealed bubble only.
     */
    private boolean failSoundPending;
    /**
     * One-shot guard for the end of the fail reveal, which stops sounds, switches music and
     * re-enables input.
     */
    private boolean failEndPending;
    /**
     * Set by markSwapPending. The next update that meets its condition moves the queued bubble to
     * the shooter and clears the flag.
     */
    private boolean swapPending;
    /**
     * Plays the per-theme overlay frames during a sway. update starts it, and both update and draw
     * stop it.
     */
    private FrameAnimation animator;
    /**
     * Engine time at which Fail was entered. The fail panel appears 2500 ms after it.
     */
    private long failTimeMs;
    private ThemedSprite launcher;
    private Sprite warningIconSprite;
    // pause menu buttons as currently shown (idle or pressed)
    private Sprite resumeButton;
    private Sprite homeButton;
    private Sprite restartButton;
    private Sprite moreButton;
    private Sprite homeIdle;
    private Sprite homePressed;
    private Sprite restartIdle;
    private Sprite restartPressed;
    private Sprite warningFrameA;
    private Sprite warningFrameB;
    private SpriteBatch levelNumberSprite;
    private Sprite levelLabelSprite;
    private Sprite successPanel;
    private Sprite failPanel;
    private Sprite backdropSprite;
    private Sprite resumeIdle;
    private Sprite resumePressed;
    private Sprite moreIdle;
    private Sprite morePressed;
    private Sprite pauseOverlay;
    private Sprite resultOverlay;
    private Sprite midgroundSprite;
    private Sprite groundSprite;
    private Sprite skySprite;
    private Sprite bottomSprite;
    private Sprite cloudSprite;
    private Sprite defaultOverlaySprite;
    private Sprite overlaySprite;
    private SpriteCache renderQueue;
    private Sprite sandOverlaySprite;
    private Sprite[] particleSprites;
    private Sprite[] frameSprites;
    /**
     * Shared two-element buffer of colour and type. pickNextShot overwrites and returns this same
     * array, so a caller must use both values before calling it again.
     */
    private int[] nextShotPair = {-1, 0};
    private Sprite[] confettiSprites;
    /**
     * confettiX, confettiDistance, confettiLife, confettiY and confettiAlpha are parallel to
     * confettiSprites. A slot is free exactly when its sprite is null.
     */
    private float[] confettiX;
    private float[] confettiDistance;
    private float[] confettiLife;
    private float[] confettiY;
    private float[] confettiAlpha;
    private Handler eventHandler;
    /**
     * Buffer for the level number's digits. After loadLevel, the first levelDigitCount entries
     * hold the digits that levelNumberSprite draws.
     */
    private int[] levelDigits;
    private int dropCount;
    /**
     * Board slots. The loops here treat the first 120 as the playing grid, and a null entry is an
     * empty slot. Slot 119 is scanned first as the lowest.
     */
    private Bubble[] boardBubbles;

    /**
     * Builds everything loadLevel needs before calling it last: the lists, the MapLoader, both
     * bubbles, the positioner, the animator, the fixed sprites and the digit batch. context must
     * be a BubbleActivity, because it is cast directly. The vibrator may be null, and every use
     * checks for that.
     */
    public BubbleLevelScreen(final BubbleRenderer engine, final Context context, BubbleImageTable textures, Handler eventHandler) {
        boardBubbles = null;
        flyingBubbles = new ArrayList();
        // removeIndices is declared further down but must exist before the first draw, which
        // collects finished flying bubbles into it.
        removeIndices = new ArrayList();
        firedBubble = null;
        boardTopY = Dimens.boardTopOffset;
        pendingColors = new ArrayList();
        this.random = new Random();
        this.showResult = false;
        this.failRevealIndex = 0;
        this.idleFramesCount = 0;
        this.vibrator = null;
        this.canVibrate = true;
        this.readyFlag = true;
        this.showHint = true;
        this.inputEnabled = true;
        this.shotReady = true;
        this.resultTriggered = false;
        this.assetsLoaded = false;
        this.flashTicks = 0;
        this.flashIndex = 0;
        this.failFlashIndex = 0;
        // Each inner array is one step of the flash sweep used in both draw and update. Slot
        // indices of 120 or more are never touched, because every use checks against 120.
        this.bubbleGroups = new int[][]{{0}, {1, 9, 17}, {2, 10, 18, 26, 34}, {3, 11, 19, 27, 35, 43, 51}, {4, 12, 20, 28, 36, 44, 52, 60, 68}, {5, 13, 21, 29, 37, 45, 53, 61, 69, 77, 85}, {6, 14, 22, 30, 38, 46, 54, 62, 70, 78, 86, 94, 102}, {7, 15, 23, 31, 39, 47, 55, 63, 71, 79, 87, 95, 103, 111, 119}, {8, 16, 24, 32, 40, 48, 56, 64, 72, 80, 88, 96, 104, 112, 120, 128, 136}, {25, 33, 41, 49, 57, 65, 73, 81, 89, 97, 105, 113, 121, 129, 137, 145}, {42, 50, 58, 66, 74, 82, 90, 98, 106, 114, 122, 130, 138, 146}, {59, 67, 75, 83, 91, 99, 107, 115, 123, 131, 139, 147}, {76, 84, 92, 100, 108, 116, 124, 132, 140, 148}, {93, 101, 109, 117, 125, 133, 141, 149}, {110, 118, 126, 134, 142}, {127, 135, 143}, {144}};
        // Alternating off/on durations in milliseconds for Vibrator.vibrate. It is played once,
        // with repeat -1, by the idle warning in draw.
        this.vibratePattern = new long[]{500, 200, 400, 100, 200, 100, 200, 200, 300, 100, 100, 200};
        this.shaking = false;
        this.nearEnd = false;
        this.warningSoundReady = true;
        this.shakeX = 0.0f;
        this.shakeY = 0.0f;
        this.readyToStart = true;
        this.swayActive = false;
        this.swayCounter = 0;
        this.progressUnsaved = true;
        this.failSoundPending = true;
        this.failEndPending = true;
        this.swapPending = false;
        this.renderQueue = new SpriteCache();
        this.gameState = GameState.Waiting;
        this.launcher = new ThemedSprite();
        this.particleSprites = new Sprite[5];
        this.frameSprites = new Sprite[7];
        this.confettiSprites = new Sprite[8];
        this.confettiX = new float[8];
        this.confettiDistance = new float[8];
        this.confettiLife = new float[8];
        this.confettiY = new float[8];
        // Confetti alpha starts at full opacity. update resets it to 1 whenever a slot is reused.
        this.confettiAlpha = new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
        this.levelDigits = new int[10];
        this.dropCount = 0;
        this.eventHandler = eventHandler;
        this.engine = engine;
        this.textures = textures;
        this.activity = (BubbleActivity) context;
        this.mapLoader = new MapLoader(this.engine, this, this.textures);
        this.shooterBubble = new Bubble(this.engine, this);
        this.queuedBubble = new Bubble(this.engine, this);
        this.gridPositions = new BubblePositioner(this);
        // May return null. draw and onTouchEvent both test vibrator before cancelling or
        // vibrating.
        this.vibrator = this.activity.getVibrator();
        this.animator = new FrameAnimation(this.engine);
        this.homeIdle = this.renderQueue.getSprite(this.textures, 36, ScaleMode.KeepRatio);
        this.homePressed = this.renderQueue.getSprite(this.textures, 37, ScaleMode.KeepRatio);
        this.restartIdle = this.renderQueue.getSprite(this.textures, 31, ScaleMode.KeepRatio);
        this.restartPressed = this.renderQueue.getSprite(this.textures, 32, ScaleMode.KeepRatio);
        this.warningFrameA = this.renderQueue.getSprite(this.textures, 101, ScaleMode.KeepRatio);
        this.warningFrameB = this.renderQueue.getSprite(this.textures, 102, ScaleMode.KeepRatio);
        this.levelLabelSprite = this.renderQueue.getSprite(this.textures, 64, ScaleMode.KeepRatio);
        this.successPanel = this.renderQueue.getSprite(this.textures, 65, ScaleMode.KeepRatio);
        this.failPanel = this.renderQueue.getSprite(this.textures, 66, ScaleMode.KeepRatio);
        this.resumeIdle = this.renderQueue.getSprite(this.textures, 33, ScaleMode.KeepRatio);
        this.resumePressed = this.renderQueue.getSprite(this.textures, 34, ScaleMode.KeepRatio);
        this.moreIdle = this.renderQueue.getSprite(this.textures, 141, ScaleMode.KeepRatio);
        this.morePressed = this.renderQueue.getSprite(this.textures, 142, ScaleMode.KeepRatio);
        // The pause overlay and the result overlay use FitScreen so they cover the whole view. The
        // buttons and panels keep their aspect ratio.
        this.pauseOverlay = this.renderQueue.getSprite(this.textures, 117, ScaleMode.FitScreen);
        this.resultOverlay = this.renderQueue.getSprite(this.textures, 38, ScaleMode.FitScreen);
        // The five confetti images that update picks from at random for each new confetti slot.
        this.particleSprites[0] = this.renderQueue.getSprite(this.textures, 40, ScaleMode.KeepRatio);
        this.particleSprites[1] = this.renderQueue.getSprite(this.textures, 48, ScaleMode.KeepRatio);
        this.particleSprites[2] = this.renderQueue.getSprite(this.textures, 49, ScaleMode.KeepRatio);
        this.particleSprites[3] = this.renderQueue.getSprite(this.textures, 145, ScaleMode.KeepRatio);
        this.particleSprites[4] = this.renderQueue.getSprite(this.textures, 146, ScaleMode.KeepRatio);
        this.levelNumberSprite = new SpriteBatch(this.textures, 78);
        // Must come after every field above is set, because loadLevel uses mapLoader, both
        // bubbles, the launcher, renderQueue and levelNumberSprite.
        this.loadLevel();
    }

    /**
     * Returns {colour, type} for the next bubble. In non-classic mode with colours pending, it
     * takes a random pending colour and a type in 0..20; type 17 keeps its number but sets the
     * colour to -1, and 14 or 15 become 1. For example, with [3, 5], draws of 1 and 15 give {5,
     * 1}. With nothing pending, the colour comes from the shooter, else the queued bubble, else
     * 0..7, and types 17 and 19 become 20. Classic mode always gives type 1 and needs a non-empty
     * list, because Random.nextInt(0) throws.
     */
    private int[] pickNextShot() {
        int resultColor;
        int bubbleType;
        if (activity.getMode() != GameMode.CLASSIC.ordinal()) {
            if (this.pendingColors.size() > 0) {
                resultColor = (Integer) this.pendingColors.get(this.random.nextInt(this.pendingColors.size()));
                bubbleType = this.random.nextInt(21);
                if (bubbleType == 17) {
                    resultColor = -1;
                }
                if (bubbleType == 14 || bubbleType == 15) {
                    bubbleType = 1;
                }
            } else {
                // When the list is empty, the new bubble copies an existing colour, so the shooter
                // and the queued bubble share one colour unless both are -1.
                resultColor = this.shooterBubble.getColorIndex();
                if (resultColor == -1) {
                    resultColor = this.queuedBubble.getColorIndex();
                }
                if (resultColor == -1) {
                    resultColor = random.nextInt(8);
                }
                bubbleType = this.random.nextInt(21);
                if (bubbleType == 17) {
                    bubbleType = 20;
                }
                if (bubbleType == 19) {
                    bubbleType = 20;
                }
                if (bubbleType == 14 || bubbleType == 15) {
                    bubbleType = 1;
                }
            }
        } else {
            // Classic mode has no fallback, so pendingColors must hold at least one colour
            // whenever a shot is picked here.
            resultColor = (Integer) this.pendingColors.get(this.random.nextInt(this.pendingColors.size()));
            bubbleType = 1;
        }
        // The shared buffer is written in place and returned, so a second call overwrites the
        // values from the first.
        this.nextShotPair[0] = resultColor;
        this.nextShotPair[1] = bubbleType;
        return this.nextShotPair;
    }

    /**
     * Resets all per-level state and deals a fresh board. The interval first comes from bands of
     * 40 and then of 15 levels; small screens add 800 ms. It is finally multiplied by 0.6175
     * divided by the free fraction ((0.75·L − headerHeight − boardTopY) / L), where L is the
     * longer side. If the free fraction is exactly 0.6175 the interval is unchanged; a fraction of
     * 0.5 turns 10000 ms into 12350 ms.
     */
    public void loadLevel() {
        // Levels 1–40 get Forest, 41–80 Glacier, 81–120 Sand, 121–160 Castle and 161–200 Gobi;
        // others get Forest. For levels 1 to 210, the interval chosen here is overwritten by the
        // next switch.
        switch ((activity.getLevel() - 1) / 40) {
            case 0:
                levelTheme = Terrain.Forest;
                dropIntervalMs = 10000f;
                break;
            case 1:
                levelTheme = Terrain.Glacier;
                dropIntervalMs = 13000f;
                break;
            case 2:
                levelTheme = Terrain.Sand;
                dropIntervalMs = 15000f;
                break;
            case 3:
                levelTheme = Terrain.Castle;
                dropIntervalMs = 20000f;
                break;
            case 4:
                levelTheme = Terrain.Gobi;
                dropIntervalMs = 18000f;
                break;
            default:
                levelTheme = Terrain.Forest;
        }
        // Bands of 15 levels, with the classic-mode value first. For example, level 47 gives
        // (46)/15 = 3, so 15000 ms in classic mode or 13000 ms otherwise, before any screen
        // adjustment or scaling.
        switch ((activity.getLevel() - 1) / 15) {
            case 0:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 10000f;
                } else {
                    dropIntervalMs = 8000f;
                }
                break;
            case 1:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 11000f;
                } else {
                    dropIntervalMs = 9000f;
                }
                break;
            case 2:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 13000f;
                } else {
                    dropIntervalMs = 10000f;
                }
                break;
            case 3:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 15000f;
                } else {
                    dropIntervalMs = 13000f;
                }
                break;
            case 4:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 17000f;
                } else {
                    dropIntervalMs = 13000f;
                }
                break;
            case 5:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 19000f;
                } else {
                    dropIntervalMs = 14000f;
                }
                break;
            case 6:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 20000f;
                } else {
                    dropIntervalMs = 15000f;
                }
                break;
            case 7:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 22000f;
                } else {
                    dropIntervalMs = 16000f;
                }
                break;
            case 8:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 22000f;
                } else {
                    dropIntervalMs = 15000f;
                }
                break;
            case 9:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 25000f;
                } else {
                    dropIntervalMs = 17000f;
                }
                break;
            case 10:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 28000f;
                } else {
                    dropIntervalMs = 19000f;
                }
                break;
            case 11:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 30000f;
                } else {
                    dropIntervalMs = 20000f;
                }
                break;
            case 12:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 32000f;
                } else {
                    dropIntervalMs = 20000f;
                }
                break;
            case 13:
                if (activity.getMode() == GameMode.CLASSIC.ordinal()) {
                    dropIntervalMs = 30000f;
                } else {
                    dropIntervalMs = 18000f;
                }
                break;
            default:
                break;
        }
        // Loads the theme's layers. Only Glacier has a midground and only Gobi has a default
        // overlay; the others leave both null, and draw tests for null before painting them.
        if (levelTheme == Terrain.Forest) {
            backdropSprite = renderQueue.getSprite(textures, 29, ScaleMode.KeepRatio);
            midgroundSprite = null;
            skySprite = renderQueue.getSprite(textures, 54, ScaleMode.FitScreen);
            groundSprite = renderQueue.getSprite(textures, 55, ScaleMode.FitScreen);
            bottomSprite = renderQueue.getSprite(textures, 118, ScaleMode.FitScreen);
            cloudSprite = renderQueue.getSprite(textures, 130, ScaleMode.KeepRatio);
            defaultOverlaySprite = null;
        } else if (levelTheme == Terrain.Castle) {
            backdropSprite = renderQueue.getSprite(textures, 120, ScaleMode.KeepRatio);
            midgroundSprite = null;
            skySprite = renderQueue.getSprite(textures, 121, ScaleMode.FitScreen);
            groundSprite = renderQueue.getSprite(textures, 122, ScaleMode.FitScreen);
            bottomSprite = renderQueue.getSprite(textures, 123, ScaleMode.FitScreen);
            cloudSprite = renderQueue.getSprite(textures, 132, ScaleMode.KeepRatio);
            defaultOverlaySprite = null;
        } else if (levelTheme == Terrain.Glacier) {
            backdropSprite = renderQueue.getSprite(textures, 125, ScaleMode.KeepRatio);
            midgroundSprite = renderQueue.getSprite(textures, 129, ScaleMode.KeepRatio);
            skySprite = renderQueue.getSprite(textures, 126, ScaleMode.FitScreen);
            groundSprite = renderQueue.getSprite(textures, 127, ScaleMode.FitScreen);
            bottomSprite = renderQueue.getSprite(textures, 128, ScaleMode.FitScreen);
            cloudSprite = renderQueue.getSprite(textures, 134, ScaleMode.KeepRatio);
            defaultOverlaySprite = null;
        } else if (levelTheme == Terrain.Sand) {
            backdropSprite = renderQueue.getSprite(textures, 137, ScaleMode.KeepRatio);
            midgroundSprite = null;
            skySprite = renderQueue.getSprite(textures, 138, ScaleMode.FitScreen);
            groundSprite = renderQueue.getSprite(textures, 139, ScaleMode.FitScreen);
            bottomSprite = renderQueue.getSprite(textures, 140, ScaleMode.FitScreen);
            cloudSprite = renderQueue.getSprite(textures, 116, ScaleMode.KeepRatio);
            defaultOverlaySprite = null;
        } else if (levelTheme == Terrain.Gobi) {
            backdropSprite = renderQueue.getSprite(textures, 110, ScaleMode.KeepRatio);
            midgroundSprite = null;
            skySprite = renderQueue.getSprite(textures, 111, ScaleMode.FitScreen);
            groundSprite = renderQueue.getSprite(textures, 112, ScaleMode.FitScreen);
            bottomSprite = renderQueue.getSprite(textures, 113, ScaleMode.FitScreen);
            cloudSprite = renderQueue.getSprite(textures, 115, ScaleMode.KeepRatio);
            defaultOverlaySprite = renderQueue.getSprite(textures, 100, ScaleMode.KeepRatio);
        }
        overlaySprite = defaultOverlaySprite;
        // Screen size 0 uses the small layout and adds 800 ms to the drop interval; size 1 uses
        // the large layout.
        if (activity.getScreenSize() == 0) {
            aimOriginY = Dimens.shooterYSmall;
            nextBubbleY = Dimens.nextBubbleYSmall;
            cloudOffsetY = Dimens.cloudOffsetSmall * activity.getAspectRatio();
            pauseButtonTop = Dimens.pauseButtonTopSmall;
            pauseButtonBottom = Dimens.pauseButtonBottomSmall;
            dropIntervalMs += 800f;
        } else if (activity.getScreenSize() == 1) {
            aimOriginY = Dimens.shooterYLarge;
            nextBubbleY = Dimens.nextBubbleYLarge;
            cloudOffsetY = Dimens.cloudOffsetLarge * activity.getAspectRatio();
            pauseButtonTop = Dimens.pauseButtonTopLarge;
            pauseButtonBottom = Dimens.pauseButtonBottomLarge;
        }
        // A 1280 longer side keeps the large values but moves the pause hit band 60 units up and
        // recomputes the cloud offset.
        if (activity.getLongerSide() == 1280) {
            pauseButtonTop = Dimens.pauseButtonTopLarge + 60;
            pauseButtonBottom = Dimens.pauseButtonBottomLarge + 60;
            cloudOffsetY = Dimens.cloudOffsetLarge * activity.getAspectRatio();
        }
        // Re-arms input and the fail guards, so a restart after a fail starts clean.
        inputEnabled = true;
        failSoundPending = true;
        failEndPending = true;
        // The engine is resumed before the clocks are read, so lastActionMs and nowMs start from
        // the live time.
        engine.resume();
        lastActionMs = engine.getTotalTime();
        nowMs = engine.getTotalTime();
        boardTopY = Dimens.boardTopOffset;
        if (activity.getLongerSide() == 1280) {
            boardTopY += 40;
        }
        pendingColors.clear();
        playStartMs = 0;
        frameTimeMs = 0;
        showResult = false;
        failRevealIndex = 0;
        idleFramesCount = 0;
        flashTicks = 0;
        flashIndex = 0;
        failFlashIndex = 0;
        // The loader returns the full slot array for the current level, and it replaces any
        // previous board.
        boardBubbles = mapLoader.loadMap(activity.getLevel());
        // The shooter is initialised from the first pick before the second call overwrites
        // nextShotPair. If no colours are pending, the second pick copies the shooter's colour.
        nextShotPair = pickNextShot();
        shooterBubble.init(textures, nextShotPair[0], nextShotPair[1], BubblePhase.Ready, Dimens.shooterX, aimOriginY);
        shooterBubble.setState(BubbleFlag.NORMAL);
        nextShotPair = pickNextShot();
        queuedBubble.init(textures, nextShotPair[0], nextShotPair[1], BubblePhase.Waiting, Dimens.nextBubbleX, nextBubbleY);
        flyingBubbles.clear();
        firedBubble = null;
        gameState = GameState.Waiting;
        launcher.init(activity, textures, levelTheme);
        // split the level number into digits and move them to the front of the array
        int digitStart = Digits.writeDigits(activity.getLevel(), levelDigits);
        // Digits sit in the tail of the 10-slot buffer starting at digitStart, so the count is 10
        // − digitStart. A start of 8 gives two digits, which arraycopy then moves to slots 0 and
        // 1.
        levelDigitCount = levelDigits.length - digitStart;
        System.arraycopy(levelDigits, digitStart, levelDigits, 0, levelDigitCount);
        levelNumberSprite.setCells(levelDigits, levelDigitCount);
        warningIconSprite = warningFrameA;
        homeButton = homeIdle;
        restartButton = restartIdle;
        moreButton = moreIdle;
        // The resume button begins in its pressed image. Any later touch on the pause menu resets
        // the buttons.
        resumeButton = resumePressed;
        for (int i = 0; i < this.confettiSprites.length; i++) {
            this.confettiSprites[i] = null;
        }
        shaking = false;
        nearEnd = false;
        swayActive = false;
        swayCounter = 0;
        sandOverlaySprite = null;
        // Only Gobi shows a resting overlay at the start. The other themes show an overlay only
        // while a sway animation runs.
        overlaySprite = null;
        if (levelTheme == Terrain.Gobi) {
            overlaySprite = defaultOverlaySprite;
        }
        shotReady = true;
        dropCount = 0;
        resultTriggered = false;
        progressUnsaved = true;
        // scale the drop interval to the free height of the board
        dropIntervalMs = dropIntervalMs * (0.6175F / ((((0.75F * activity.getLongerSide()) - Dimens.headerHeight) - boardTopY) / activity.getLongerSide()));
    }

    /**
     * Per-frame entry point. It advances the game unless paused, uploads textures once, animates
     * the fail sequence, and then draws the layers in order: sky, clouds, launcher, queued and
     * shooter bubbles, ground, overlay, board frame, label, bottom, fired bubble, board, flying
     * bubbles, confetti, sand, result panels, pause menu and idle warning. Later draws cover
     * earlier ones.
     */
    public void draw(final GL10 gl) {
        if (!engine.isPaused()) {
            update();
        }
        // Textures are loaded here, not in the constructor, because loading needs the GL handle
        // that only draw receives. The flag limits this to the first frame.
        if (!assetsLoaded) {
            textures.getTexture(38).load(gl);
            textures.getTexture(78).load(gl);
            textures.getTexture(36).load(gl);
            textures.getTexture(37).load(gl);
            textures.getTexture(141).load(gl);
            textures.getTexture(142).load(gl);
            textures.getTexture(56).load(gl);
            textures.getTexture(57).load(gl);
            textures.getTexture(40).load(gl);
            textures.getTexture(48).load(gl);
            textures.getTexture(49).load(gl);
            textures.getTexture(145).load(gl);
            textures.getTexture(146).load(gl);
            textures.getTexture(59).load(gl);
            textures.getTexture(64).load(gl);
            textures.getTexture(65).load(gl);
            textures.getTexture(66).load(gl);
            textures.getTexture(33).load(gl);
            textures.getTexture(34).load(gl);
            textures.getTexture(31).load(gl);
            textures.getTexture(32).load(gl);
            textures.getTexture(101).load(gl);
            textures.getTexture(102).load(gl);
            textures.getTexture(117).load(gl);
            assetsLoaded = true;
        }
        // Fail reveal: each frame freezes one occupied slot, walking from slot 119 upward. Runs of
        // empty slots are skipped within the same frame; if slots 119 and 118 are empty, the first
        // frame reaches slot 117. Input stays off until the walk reaches 119, when the ice sound
        // stops and the background cue plays.
        if (gameState == GameState.Fail && failRevealIndex < 120) {
            inputEnabled = false;
            while (failRevealIndex < 120 && boardBubbles[119 - failRevealIndex] == null) {
                failRevealIndex++;
            }
            if (failRevealIndex < 120) {
                boardBubbles[119 - failRevealIndex].setState(BubbleFlag.FAIL);
                if (failSoundPending) {
                    activity.dispatchBubble(Styles.ICE);
                    failSoundPending = false;
                }
            }
            if ((failRevealIndex >= 119) && failEndPending) {
                BubbleActivity.stopSound(Styles.ICE);
                activity.stopBackgroundMusic();
                activity.dispatchBubble(Styles.BACKGROUND);
                failEndPending = false;
                inputEnabled = true;
                resultTriggered = true;
            }
            failRevealIndex++;
        }
        // After the reveal, an endless sweep runs: the group at failFlashIndex/5 gets OVER_FLASH
        // and the previous group, or the last group when on the first, goes back to FAIL. Past the
        // 17th group, at index 85, the counter restarts.
        if (failRevealIndex >= 120 && gameState == GameState.Fail) {
            if (failFlashIndex / 5 <= bubbleGroups.length - 1) {
                for (int i = 0; i < bubbleGroups[failFlashIndex / 5].length; i++) {
                    if (bubbleGroups[failFlashIndex / 5][i] < 120 && boardBubbles[bubbleGroups[failFlashIndex / 5][i]] != null) {
                        boardBubbles[bubbleGroups[failFlashIndex / 5][i]].setState(BubbleFlag.OVER_FLASH);
                    }
                }
                int j = failFlashIndex / 5 - 1;
                if (j < 0) {
                    j = bubbleGroups.length - 1;
                }
                for (int i = 0; i < bubbleGroups[j].length; i++) {
                    if (bubbleGroups[j][i] < 120 && boardBubbles[bubbleGroups[j][i]] != null) {
                        boardBubbles[bubbleGroups[j][i]].setState(BubbleFlag.FAIL);
                    }
                }
            }
            if (failFlashIndex / 5 > bubbleGroups.length - 1) {
                failFlashIndex = 0;
            }
            failFlashIndex++;
        }
        skySprite.draw(gl);
        gl.glPushMatrix();
        // Clouds are drawn with a vertical offset that loadLevel sets from the screen size and
        // aspect ratio.
        gl.glTranslatef(0.0f, cloudOffsetY, 0.0f);
        cloudSprite.draw(gl);
        gl.glPopMatrix();
        launcher.draw(gl);
        if (queuedBubble != null) {
            queuedBubble.draw(gl);
        }
        if (shooterBubble.getState() != BubbleFlag.SLEEP) {
            shooterBubble.draw(gl);
        }
        groundSprite.draw(gl);
        // The Sand theme draws its overlay later, through sandOverlaySprite, so it is skipped
        // here.
        if (overlaySprite != null && levelTheme != Terrain.Sand) {
            overlaySprite.draw(gl);
        }
        gl.glPushMatrix();
        // Places the board frame at L − headerHeight − boardTopY. As boardTopY grows with each
        // drop, the frame moves with the board, and during the pre-drop shake it jitters by shakeX
        // and shakeY.
        gl.glTranslatef(-3f, (activity.getLongerSide() - Dimens.headerHeight) - boardTopY, 0.0f);
        gl.glTranslatef(shakeX, shakeY, 0.0f);
        backdropSprite.draw(gl);
        gl.glPopMatrix();
        if (midgroundSprite != null) {
            gl.glPushMatrix();
            gl.glTranslatef(0.0f, ((activity.getLongerSide() - Dimens.headerHeight) - midgroundSprite.getOriginY()) - boardTopY, 0.0f);
            gl.glTranslatef(shakeX, shakeY, 0.0f);
            midgroundSprite.draw(gl);
            gl.glPopMatrix();
        }
        gl.glPushMatrix();
        gl.glTranslatef(Dimens.levelLabelX, ((activity.getLongerSide() - Dimens.headerHeight) - boardTopY) + Dimens.levelLabelY, 0.0f);
        // One- and two-digit level numbers get an extra x shift; levels of 100 and above use no
        // shift.
        if (activity.getLevel() < 10) {
            gl.glTranslatef(Dimens.levelLabelShiftOneDigit, 0.0f, 0.0f);
        } else if (activity.getLevel() < 100) {
            gl.glTranslatef(Dimens.levelLabelShiftTwoDigits, 0.0f, 0.0f);
        }
        gl.glTranslatef(shakeX, shakeY, 0.0f);
        levelLabelSprite.draw(gl);
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(Dimens.levelLabelX + Dimens.levelNumberOffsetX, ((activity.getLongerSide() - Dimens.headerHeight) - boardTopY) + Dimens.levelLabelY, 0.0f);
        if (activity.getLevel() < 10) {
            gl.glTranslatef(Dimens.levelLabelShiftOneDigit, 0.0f, 0.0f);
        } else if (activity.getLevel() < 100) {
            gl.glTranslatef(Dimens.levelLabelShiftTwoDigits, 0.0f, 0.0f);
        }
        gl.glTranslatef(shakeX, shakeY, 0.0f);
        levelNumberSprite.draw(gl);
        gl.glPopMatrix();
        gl.glPushMatrix();
        // Anchors the bottom strip to the screen edge by its own origin height, raised by 40 more
        // on a 1280 longer side.
        gl.glTranslatef(0.0f, activity.getLongerSide() - bottomSprite.getOriginY(), 0.0f);
        if (activity.getLongerSide() == 1280) {
            gl.glTranslatef(0, -40f, 0.0f);
        }
        bottomSprite.draw(gl);
        gl.glPopMatrix();
        // The fired clone is drawn only while it is Moving during play. Before launch, the
        // sleeping shooter hides it.
        if (firedBubble != null && firedBubble.getMotion() == BubblePhase.Moving && gameState == GameState.Playing) {
            firedBubble.draw(gl);
        }
        for (int i = 0; i < boardBubbles.length; i++) {
            if (boardBubbles[i] != null) {
                gl.glPushMatrix();
                // Board bubbles jitter at half the frame's shake amplitude.
                gl.glTranslatef(shakeX / 2.0f, shakeY / 2.0f, 0.0f);
                boardBubbles[i].draw(gl);
                gl.glPopMatrix();
            }
        }
        // Finished bubbles are not removed inside this loop, because that would shift the later
        // indices. Their indices are collected and removed afterwards.
        for (int i = 0; i < flyingBubbles.size(); i++) {
            Bubble bubble = (Bubble) flyingBubbles.get(i);
            if (bubble != null && bubble.isDone()) {
                removeIndices.add(i);
            } else if (bubble != null) {
                bubble.draw(gl);
            }
        }
        for (int i = removeIndices.size() - 1; i >= 0; i--) {
            // Removal goes from the highest index down, so collected indices [1, 3] remove 3 and
            // then 1, and both stay valid. intValue makes the call remove by position rather than
            // by object.
            flyingBubbles.remove(((Integer) removeIndices.get(i)).intValue());
        }
        removeIndices.clear();
        if (gameState == GameState.Playing) {
            for (int i = 0; i < confettiSprites.length; i++) {
                if (confettiSprites[i] != null) {
                    gl.glPushMatrix();
                    // Switches to standard alpha blending so confettiAlpha fades the sprite, then
                    // restores the ONE, ONE_MINUS_SRC_ALPHA blend and white colour so later
                    // sprites are not tinted.
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                    // Confetti starts at its spawn y and moves down by confettiDistance, which
                    // update increases by 6 each frame.
                    gl.glTranslatef(confettiX[i], confettiY[i] - confettiDistance[i], 0.0f);
                    gl.glColor4f(1.0f, 1.0f, 1.0f, confettiAlpha[i]);
                    confettiSprites[i].draw(gl);
                    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
                    gl.glClearColor(0, 0, 0, 1);
                    gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    gl.glPopMatrix();
                }
            }
        }
        if (levelTheme == Terrain.Sand) {
            if (sandOverlaySprite != null && !(engine.isPaused())) {
                // Leaving the box of x from −20 to sandLimitX or y from −50 to sandLimitY ends the
                // sway: the animator stops and swayActive clears, so update can start the next
                // sway.
                if (sandOffsetX < -20f || sandOffsetX > Dimens.sandLimitX || sandOffsetY < -50f || sandOffsetY > Dimens.sandLimitY) {
                    animator.stop();
                    sandOverlaySprite = defaultOverlaySprite;
                    swayActive = false;
                }
                // Even sway counts drift 0.6 left per frame, and odd counts drift right. y falls
                // by 0.15 or rises by 0.2, depending on which side of the 200 or 150 mark x is on.
                if (swayCounter % 2 == 0) {
                    sandOffsetX -= 0.6;
                    if (!(sandOffsetX > 200)) {
                        sandOffsetY -= 0.15f;
                    } else {
                        sandOffsetY += 0.2f;
                    }
                } else if (swayCounter % 2 == 1) {
                    sandOffsetX += 0.6;
                    if (sandOffsetX > 150f) {
                        sandOffsetY -= 0.15f;
                    } else {
                        sandOffsetY += 0.2f;
                    }
                }
                gl.glPushMatrix();
                gl.glTranslatef(sandOffsetX, sandOffsetY, 0.0f);
                if (sandOverlaySprite != null) {
                    sandOverlaySprite.draw(gl);
                }
                gl.glPopMatrix();
            }
        }
        // On fail, vibration is cancelled every frame and the dim overlay is drawn at once. The
        // fail panel and input return 2500 ms after failTimeMs.
        if (gameState == GameState.Fail) {
            if (vibrator != null) {
                vibrator.cancel();
            }
            resultOverlay.draw(gl);
            if (engine.getTotalTime() - failTimeMs >= 2500) {
                gl.glPushMatrix();
                gl.glTranslatef(Dimens.resultPanelX, Dimens.resultPanelY, 0.0f);
                failPanel.draw(gl);
                gl.glPopMatrix();
                inputEnabled = true;
            }
            showResult = true;
        }
        if (gameState == GameState.Success) {
            // Writes the unlock for the next level once. Level 200 and above unlock nothing more.
            if (progressUnsaved && activity.getLevel() < 200) {
                GamePrefs.setUnlockedLevel(activity, activity.getLevel() + 1, activity.getMode());
                progressUnsaved = false;
            }
            long elapsedMs = engine.getTotalTime();
            elapsedMs -= successTimeMs;
            // The success panel waits until the flying bubbles have cleared, or 2500 ms at most.
            if ((flyingBubbles.size() == 0) || elapsedMs >= 2500) {
                resultOverlay.draw(gl);
                gl.glPushMatrix();
                gl.glTranslatef(Dimens.resultPanelX, Dimens.resultPanelY, 0.0f);
                successPanel.draw(gl);
                gl.glPopMatrix();
                showResult = true;
            }
        }
        // Each button's y is L minus the button's y constant minus the sprite's origin height,
        // which matches the rectangles that onTouchEvent tests with isInRect.
        if (engine.isPaused()) {
            gl.glPushMatrix();
            pauseOverlay.draw(gl);
            gl.glPopMatrix();
            gl.glPushMatrix();
            gl.glTranslatef(Dimens.resumeButtonX, ((activity.getLongerSide() - Dimens.resumeButtonY) - resumeButton.getOriginY()), 0.0f);
            resumeButton.draw(gl);
            gl.glPopMatrix();
            gl.glPushMatrix();
            gl.glTranslatef(Dimens.restartButtonX, ((activity.getLongerSide() - Dimens.restartButtonY) - restartButton.getOriginY()), 0.0f);
            restartButton.draw(gl);
            gl.glPopMatrix();
            gl.glPushMatrix();
            gl.glTranslatef(Dimens.homeButtonX, (activity.getLongerSide() - Dimens.homeButtonY) - homeButton.getOriginY(), 0.0f);
            homeButton.draw(gl);
            gl.glPopMatrix();
            gl.glPushMatrix();
            gl.glTranslatef(Dimens.moreButtonX, ((activity.getLongerSide() - Dimens.moreButtonY) - moreButton.getOriginY()), 0.0f);
            moreButton.draw(gl);
            gl.glPopMatrix();
        } else {
            // Outside the pause menu, the colour is reset to opaque white for the next frame.
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
        nowMs = engine.getTotalTime();
        // Idle warning: more than 8000 ms without action during unpaused play. The pattern
        // vibrates once, only when the music preference is on, and the pressure sound plays once;
        // touches re-arm canVibrate. The icon shows frame A for 10 frames and frame B for the next
        // 10.
        if (gameState == GameState.Playing && nowMs - lastActionMs > 8000 && !engine.isPaused()) {
            if (canVibrate == true) {
                if (GamePrefs.isMusicEnabled(activity)) {
                    if (vibrator != null) {
                        vibrator.vibrate(vibratePattern, -1);
                    }
                }
                canVibrate = false;
                activity.dispatchBubble(Styles.PRESSURE);
            }
            idleFramesCount++;
            if (idleFramesCount > 20) {
                warningIconSprite = warningFrameA;
                idleFramesCount = 0;
            } else if (idleFramesCount > 10) {
                warningIconSprite = warningFrameB;
            }
            gl.glPushMatrix();
            activity.translateGl(gl, Dimens.warningIconOffset);
            warningIconSprite.draw(gl);
            gl.glPopMatrix();
        }
    }

    /**
     * Returns false when input is disabled or the aim point is too low, and true otherwise. Pause
     * menu and result hits return early. Other touches fall through to gameplay, where DOWN in
     * Waiting starts play, and DOWN or MOVE aims while UP fires.
     */
    public boolean onTouchEvent(final MotionEvent event) {
        boolean consumed = true;
        if (inputEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    final float x = event.getX();
                    final float y = event.getY();
                    // Screen y runs downward here. The area lies between L − pauseButtonTop·aspect
                    // and L − pauseButtonBottom·aspect, so pauseButtonTop must be at least pauseButtonBottom
                    // for it to be non-empty. DOWN only cancels vibration and re-arms it; the
                    // pause itself happens on UP.
                    if (gameState != GameState.Success && gameState != GameState.Fail && x >= Dimens.pauseButtonLeft && x <= Dimens.pauseButtonRight && y >= activity.getLongerSide() - pauseButtonTop * activity.getAspectRatio() && y <= activity.getLongerSide() - pauseButtonBottom * activity.getAspectRatio() && !(engine.isPaused())) {
                        // Pressing the pause area only stops vibration and re-arms it; the engine
                        // pauses on release.
                        resumeButton = resumeIdle;
                        if (vibrator != null) {
                            vibrator.cancel();
                        }
                        canVibrate = true;
                        return consumed;
                    } else if (BubbleActivity.isInRect(x, y, Dimens.resumeButtonX, Dimens.resumeButtonY, resumePressed) && (engine.isPaused())) {
                        resumeButton = resumePressed;
                        restartButton = restartIdle;
                        homeButton = homeIdle;
                        moreButton = moreIdle;
                        return consumed;
                    } else if (BubbleActivity.isInRect(x, y, Dimens.restartButtonX, Dimens.restartButtonY, restartPressed) && (engine.isPaused())) {
                        restartButton = restartPressed;
                        resumeButton = resumeIdle;
                        homeButton = homeIdle;
                        moreButton = moreIdle;
                        return consumed;
                    } else if (BubbleActivity.isInRect(x, y, Dimens.homeButtonX, Dimens.homeButtonY, homePressed) && (engine.isPaused())) {
                        homeButton = homePressed;
                        resumeButton = resumeIdle;
                        restartButton = restartIdle;
                        moreButton = moreIdle;
                        return consumed;
                    } else if (BubbleActivity.isInRect(x, y, Dimens.moreButtonX, Dimens.moreButtonY, morePressed)) {
                        if (engine.isPaused()) {
                            moreButton = morePressed;
                            resumeButton = resumeIdle;
                            restartButton = restartIdle;
                            homeButton = homeIdle;
                            return consumed;
                        }
                        // The More area, when not paused, is not consumed here, so the touch goes
                        // on to the gameplay handling below.
                        break;
                    }
                    // A press outside every button resets all four images to idle and continues to
                    // gameplay.
                    resumeButton = resumeIdle;
                    restartButton = restartIdle;
                    homeButton = homeIdle;
                    moreButton = moreIdle;
                    break;
                case MotionEvent.ACTION_UP:
                    final float x2 = event.getX();
                    final float y2 = event.getY();
                    // Release always shows every button as idle first. The tests below then decide
                    // which action, if any, runs.
                    resumeButton = resumeIdle;
                    restartButton = restartIdle;
                    homeButton = homeIdle;
                    moreButton = moreIdle;
                    // Releasing inside the pause area while playing or waiting stops vibration,
                    // pauses every sound effect and pauses the engine. From then on, draw skips
                    // update and shows the menu.
                    if (gameState != GameState.Success && gameState != GameState.Fail && x2 >= Dimens.pauseButtonLeft && x2 <= Dimens.pauseButtonRight && y2 >= activity.getLongerSide() - pauseButtonTop * activity.getAspectRatio() && y2 <= activity.getLongerSide() - pauseButtonBottom * activity.getAspectRatio() && !(engine.isPaused())) {
                        if (vibrator != null) {
                            vibrator.cancel();
                        }
                        canVibrate = true;
                        activity.dispatchBubble(Styles.DETERMINE);
                        BubbleActivity.getSoundEffects().pauseAll();
                        engine.pause();
                        return consumed;
                    } else if (BubbleActivity.isInRect(x2, y2, Dimens.resumeButtonX, Dimens.resumeButtonY, resumePressed) && (engine.isPaused())) {
                        activity.dispatchBubble(Styles.DETERMINE);
                        activity.playBackgroundMusic();
                        resumeButton = resumeIdle;
                        lastActionMs = nowMs = engine.getTotalTime();
                        engine.resume();
                        return consumed;
                    } else if (BubbleActivity.isInRect(x2, y2, Dimens.restartButtonX, Dimens.restartButtonY, restartPressed) && (engine.isPaused())) {
                        lastActionMs = nowMs = engine.getTotalTime();
                        restartButton = restartIdle;
                        activity.dispatchBubble(Styles.DETERMINE);
                        activity.playBackgroundMusic();
                        eventHandler.sendMessage(eventHandler.obtainMessage(R.id.msg_restart));
                        return consumed;
                    } else if (BubbleActivity.isInRect(x2, y2, Dimens.homeButtonX, Dimens.homeButtonY, homePressed) && (engine.isPaused())) {
                        lastActionMs = nowMs = engine.getTotalTime();
                        homeButton = homeIdle;
                        activity.dispatchBubble(Styles.DETERMINE);
                        activity.playBackgroundMusic();
                        eventHandler.sendMessage(eventHandler.obtainMessage(R.id.msg_home));
                        return consumed;
                    } else if (BubbleActivity.isInRect(x2, y2, Dimens.moreButtonX, Dimens.moreButtonY, morePressed) && (engine.isPaused())) {
                        lastActionMs = nowMs = engine.getTotalTime();
                        moreButton = moreIdle;
                        activity.dispatchBubble(Styles.DETERMINE);
                        activity.playBackgroundMusic();
                        eventHandler.sendMessage(eventHandler.obtainMessage(R.id.msg_more));
                        return consumed;
                    } else if (gameState == GameState.Success || gameState == GameState.Fail) {
                        if (x2 >= Dimens.resultPanelX + Dimens.resultHomeMinX && x2 <= Dimens.resultPanelX + Dimens.resultHomeMaxX && y2 >= activity.getLongerSide() - successPanel.getOriginY() - Dimens.resultPanelY + Dimens.resultHomeMinY && y2 <= activity.getLongerSide() - successPanel.getOriginY() - Dimens.resultPanelY + Dimens.resultHomeMaxY) {
                            lastActionMs = nowMs = engine.getTotalTime();
                            activity.dispatchBubble(Styles.DETERMINE);
                            eventHandler.sendMessage(eventHandler.obtainMessage(R.id.msg_home));
                            return consumed;
                        } else if (x2 >= Dimens.resultPanelX + Dimens.resultNextMinX && x2 <= Dimens.resultPanelX + Dimens.resultNextMaxX && y2 >= activity.getLongerSide() - successPanel.getOriginY() - Dimens.resultPanelY + Dimens.resultNextMinY && y2 <= activity.getLongerSide() - successPanel.getOriginY() - Dimens.resultPanelY + Dimens.resultNextMaxY) {
                            lastActionMs = nowMs = engine.getTotalTime();
                            activity.dispatchBubble(Styles.DETERMINE);
                            if (gameState == GameState.Fail) {
                                eventHandler.sendMessage(eventHandler.obtainMessage(R.id.msg_restart));
                            } else if (gameState == GameState.Success) {
                                eventHandler.sendMessage(eventHandler.obtainMessage(R.id.msg_game_success));
                            }
                            return consumed;
                        } else if (x2 >= Dimens.resultPanelX + Dimens.resultShareMinX && x2 <= Dimens.resultPanelX + Dimens.resultShareMaxX && y2 >= activity.getLongerSide() - successPanel.getOriginY() - Dimens.resultPanelY + Dimens.resultShareMinY && y2 <= activity.getLongerSide() - successPanel.getOriginY() - Dimens.resultPanelY + Dimens.resultShareMaxY) {
                            lastActionMs = nowMs = engine.getTotalTime();
                            activity.dispatchBubble(Styles.DETERMINE);
                            eventHandler.sendMessage(eventHandler.obtainMessage(R.id.msg_share));
                            return consumed;
                        }
                    }
                    break;
            }
            // Gameplay input is ignored while paused. In Waiting, the first DOWN records
            // playStartMs, so the drop timer starts counting from that touch.
            if (!(engine.isPaused())) {
                if (gameState == GameState.Waiting) {
                    lastActionMs = nowMs = engine.getTotalTime();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            playStartMs = engine.getTotalTime();
                            gameState = GameState.Playing;
                            break;
                    }
                } else {
                    // Aiming and firing are allowed only when nothing has been fired yet, or when
                    // the fired clone has not launched during play. This allows one shot in flight
                    // at a time.
                    if (firedBubble == null || (!firedBubble.isLaunched() && gameState == GameState.Playing)) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE: {
                                final float x3 = event.getX();
                                // Screen y grows downward, so it is flipped to match the upward
                                // axis used by aimOriginY and aimMinY.
                                final float y3 = activity.getLongerSide() - event.getY();
                                if (y3 <= Dimens.aimMinY) {
                                    return false;
                                }
                                // The angle is the negated arctangent of the horizontal over the
                                // vertical distance from the shooter. A touch 100 right and 100
                                // above gives −45°, and a touch straight above gives 0°.
                                final float angle = (float) (-Math.toDegrees(Math.atan((x3 - Dimens.shooterCenterX) / (y3 - aimOriginY))));
                                launcher.setAngle(angle);
                                return true;
                            }
                            case MotionEvent.ACTION_UP: {
                                lastActionMs = nowMs = engine.getTotalTime();
                                final float x3 = event.getX();
                                final float y3 = activity.getLongerSide() - event.getY();
                                if (y3 <= Dimens.aimMinY) {
                                    return false;
                                }
                                final float angle = (float) (-Math.toDegrees(Math.atan((x3 - Dimens.shooterCenterX) / (y3 - aimOriginY))));
                                launcher.setAngle(angle);
                                if (shooterBubble != null) {
                                    // The shot is a clone, so the shooter object stays in place,
                                    // asleep, until a swap replaces it. Bubble.lastFiredBubble
                                    // exposes the clone through a static field.
                                    firedBubble = shooterBubble.clone();
                                    firedBubble.launch();
                                    firedBubble.setMotion(BubblePhase.Moving);
                                    firedBubble.setAngle(angle);
                                    Bubble.lastFiredBubble = firedBubble;
                                    shooterBubble.setState(BubbleFlag.SLEEP);
                                }
                                // A shot counts as activity, so the idle vibration is stopped and
                                // re-armed.
                                canVibrate = true;
                                if (vibrator != null) {
                                    vibrator.cancel();
                                }
                                return true;
                            }
                        }
                    }
                }
            }
        } else {
            consumed = false;
        }
        return consumed;
    }

    /**
     * Advances the bubbles, performs a pending swap, and during play runs the drop timer, shake,
     * sway overlays, danger or fail check, confetti and the success check. It returns right after
     * switching to Fail or Success, so the bubbles are not updated on that frame.
     */
    public void update() {
        if (shooterBubble != null) {
            shooterBubble.update();
        }
        if (queuedBubble != null) {
            queuedBubble.update();
        }
        // The swap waits while pendingColors is empty, except in advanced mode. The shooter takes a clone
        // of queuedBubble placed at the shooter spot before queuedBubble is re-initialised with a
        // new pick.
        if (swapPending && (pendingColors.size() != 0 || (activity.getMode() == GameMode.ADVANCED.ordinal() && pendingColors.size() == 0))) {
            // The clone is taken before queuedBubble is re-initialised, so the shooter keeps the
            // old queued colour and type.
            shooterBubble = queuedBubble.clone();
            shooterBubble.setMotion(BubblePhase.Waiting);
            shooterBubble.setPosition(Dimens.shooterX, aimOriginY);
            nextShotPair = pickNextShot();
            queuedBubble.init(textures, nextShotPair[0], nextShotPair[1], BubblePhase.Waiting, Dimens.nextBubbleX, nextBubbleY);
            swapPending = false;
        }
        // Timeline for an interval D, shown for D = 10000: shaking runs from 8000 to 9000 ms,
        // nearEnd and the single warning sound start at 8200, nearEnd ends at 9200, and at 10000
        // the board drops and the cycle restarts.
        if (gameState == GameState.Playing) {
            frameTimeMs = engine.getTotalTime();
            long elapsedMs = frameTimeMs;
            elapsedMs -= playStartMs;
            if (elapsedMs >= dropIntervalMs - 2000 && !(shaking)) {
                shaking = true;
                shakeY = 0.0f;
                shakeX = 0.0f;
            }
            if (elapsedMs <= dropIntervalMs - 2000) {
                warningSoundReady = true;
            }
            if ((elapsedMs >= dropIntervalMs - 1800)) {
                if (!nearEnd) {
                    nearEnd = true;
                }
                if (warningSoundReady) {
                    activity.dispatchBubble(Styles.TIMEOUT_WARNING);
                    warningSoundReady = false;
                }
            }
            if (!(elapsedMs < dropIntervalMs - 1000)) {
                shaking = false;
                shakeY = 0.0f;
                shakeX = 0.0f;
            }
            if (elapsedMs >= dropIntervalMs - 800) {
                nearEnd = false;
            }
            if (elapsedMs >= dropIntervalMs) {
                // Resetting the cycle start here lets the next drop happen a full interval later.
                // Flash sweeps also start counting again.
                playStartMs = frameTimeMs;
                flashTicks = 0;
                boardTopY += Dimens.boardDropStep;
                dropCount++;
                // After boardTopY grows, every occupied slot is given a fresh position from
                // gridPositions.
                for (int i = 0; i < 120; i++) {
                    if (boardBubbles[i] != null) {
                        float[] row = gridPositions.getPosition(i);
                        boardBubbles[i].setPosition(row[0], row[1]);
                    }
                }
            }
            // The sway clock uses total engine time modulo 5000, independent of the drop cycle, so
            // sways keep their rhythm across drops.
            long elapsedSandMs = engine.getTotalTime();
            elapsedSandMs %= 5000;
            // A sway starts in the first 500 ms of each 5000 ms of engine time, and swayActive
            // keeps it to one until it ends. swayCounter parity alternates the start: even starts
            // at (300, -20) and drifts left, odd starts at (40, -20) and drifts right.
            if (elapsedSandMs % 5000 >= 0 && elapsedSandMs % 5000 <= 500 && !(swayActive)) {
                // The animator is stopped first, so the theme branch below starts a fresh
                // animation on this frame.
                swayActive = true;
                animator.stop();
                swayCounter++;
                if (swayCounter % 2 == 0) {
                    sandOffsetX = 300.0f;
                    sandOffsetY = -20.0f;
                } else if (swayCounter % 2 == 1) {
                    sandOffsetX = 40.0f;
                    sandOffsetY = -20.0f;
                }
            }
            // When the animator is idle, the theme's frames are loaded into the shared
            // frameSprites array and played once. Forest, Castle and Glacier end on
            // defaultOverlaySprite, which is null for them. Gobi plays six frames and ends on its
            // default overlay. Sand loops two frames until draw's bounds check stops it.
            if (swayActive) {
                if (levelTheme == Terrain.Forest) {
                    if (!(animator.isRunning())) {
                        final Sprite forestSprite1, forestSprite2, forestSprite3, forestSprite4;
                        forestSprite1 = renderQueue.getSprite(textures, 147, ScaleMode.KeepRatio);
                        forestSprite2 = renderQueue.getSprite(textures, 148, ScaleMode.KeepRatio);
                        forestSprite3 = renderQueue.getSprite(textures, 149, ScaleMode.KeepRatio);
                        forestSprite4 = renderQueue.getSprite(textures, 150, ScaleMode.KeepRatio);
                        frameSprites[0] = forestSprite1;
                        frameSprites[1] = forestSprite2;
                        frameSprites[2] = forestSprite3;
                        frameSprites[3] = forestSprite4;
                        frameSprites[4] = defaultOverlaySprite;
                        animator.start("mode1_down", frameSprites, 5, false);
                    }
                } else if (levelTheme == Terrain.Castle) {
                    if (!(animator.isRunning())) {
                        final Sprite castleSprite1, castleSprite2, castleSprite3, castleSprite4;
                        castleSprite1 = renderQueue.getSprite(textures, 151, ScaleMode.KeepRatio);
                        castleSprite2 = renderQueue.getSprite(textures, 152, ScaleMode.KeepRatio);
                        castleSprite3 = renderQueue.getSprite(textures, 153, ScaleMode.KeepRatio);
                        castleSprite4 = renderQueue.getSprite(textures, 154, ScaleMode.KeepRatio);
                        frameSprites[0] = castleSprite1;
                        frameSprites[1] = castleSprite2;
                        frameSprites[2] = castleSprite3;
                        frameSprites[3] = castleSprite4;
                        frameSprites[4] = defaultOverlaySprite;
                        animator.start("mode2_down", frameSprites, 5, false);
                    }
                } else if (levelTheme == Terrain.Glacier) {
                    if (!(animator.isRunning())) {
                        final Sprite glacierSprite1, glacierSprite2, glacierSprite3, glacierSprite4;
                        glacierSprite1 = renderQueue.getSprite(textures, 155, ScaleMode.KeepRatio);
                        glacierSprite2 = renderQueue.getSprite(textures, 156, ScaleMode.KeepRatio);
                        glacierSprite3 = renderQueue.getSprite(textures, 157, ScaleMode.KeepRatio);
                        glacierSprite4 = renderQueue.getSprite(textures, 158, ScaleMode.KeepRatio);
                        frameSprites[0] = glacierSprite1;
                        frameSprites[1] = glacierSprite2;
                        frameSprites[2] = glacierSprite3;
                        frameSprites[3] = glacierSprite4;
                        frameSprites[4] = defaultOverlaySprite;
                        animator.start("mode4_down", frameSprites, 5, false);
                    }
                } else if (levelTheme == Terrain.Gobi) {
                    if (!(animator.isRunning())) {
                        final Sprite gobiSprite1, gobiSprite2, gobiSprite3, gobiSprite4;
                        gobiSprite1 = renderQueue.getSprite(textures, 159, ScaleMode.KeepRatio);
                        gobiSprite2 = renderQueue.getSprite(textures, 160, ScaleMode.KeepRatio);
                        gobiSprite3 = renderQueue.getSprite(textures, 161, ScaleMode.KeepRatio);
                        gobiSprite4 = renderQueue.getSprite(textures, 162, ScaleMode.KeepRatio);
                        frameSprites[0] = gobiSprite1;
                        frameSprites[1] = gobiSprite2;
                        frameSprites[2] = gobiSprite3;
                        frameSprites[3] = gobiSprite4;
                        frameSprites[4] = gobiSprite1;
                        frameSprites[5] = defaultOverlaySprite;
                        animator.start("mode4_down", frameSprites, 6, false);
                    }
                } else if (levelTheme == Terrain.Sand) {
                    if (!(animator.isRunning())) {
                        final Sprite sandSprite1, sandSprite2;
                        sandSprite1 = renderQueue.getSprite(textures, 163, ScaleMode.KeepRatio);
                        sandSprite2 = renderQueue.getSprite(textures, 164, ScaleMode.KeepRatio);
                        frameSprites[0] = sandSprite1;
                        frameSprites[1] = sandSprite2;
                        animator.start("mode_sand_down", frameSprites, 2, true);
                    }
                }
                // The current frame feeds sandOverlaySprite for Sand and overlaySprite otherwise.
                // A finished animation clears swayActive so the next 5000 ms window can start
                // another.
                if (animator.isRunning()) {
                    if (levelTheme == Terrain.Sand) {
                        sandOverlaySprite = animator.getCurrentFrame();
                    } else {
                        overlaySprite = animator.getCurrentFrame();
                    }
                    if (animator.isFinished()) {
                        sandOverlaySprite = defaultOverlaySprite;
                        swayActive = false;
                    }
                }
            } else {
                // Outside a sway, both overlays return to the theme default, which is null except
                // for Gobi.
                overlaySprite = defaultOverlaySprite;
                sandOverlaySprite = defaultOverlaySprite;
            }
            if (shaking && !(engine.isPaused())) {
                // The shake offset is uniform in the range −2 to 2 on each axis, redrawn every
                // frame while shaking.
                shakeX = 2 - 4 * random.nextFloat();
                shakeY = 2 - 4 * random.nextFloat();
            }
            // only the lowest bubble on the board is checked
            int index = 0;
            // Walks from slot 119 upward. The first occupied slot decides the outcome, and the
            // loop ends right after it.
            while (index < 120) {
                if (boardBubbles[119 - index] != null) {
                    float[] row = gridPositions.getPosition(119 - index);
                    // Reaching a quarter of the longer side ends the level. An ad message is
                    // posted, and the fail reveal restarts from index 0 on the next draw.
                    if (row[1] <= activity.getLongerSide() * 0.25f) {
                        gameState = GameState.Fail;
                        eventHandler.sendMessage(eventHandler.obtainMessage(R.id.msg_showAd));
                        failTimeMs = engine.getTotalTime();
                        failRevealIndex = 0;
                        return;
                    }
                    // Below the danger line, the FLASH/ON sweep runs one group per five frames.
                    // Once flashTicks passes 3, any FLASH state is turned back to ON at once, so
                    // the board stops flashing until the next drop resets the count.
                    if (row[1] <= Dimens.dangerLineY) {
                        if (flashIndex / 5 <= bubbleGroups.length - 1) {
                            for (int i = 0; i < bubbleGroups[flashIndex / 5].length; i++) {
                                if (bubbleGroups[flashIndex / 5][i] < 120 && boardBubbles[bubbleGroups[flashIndex / 5][i]] != null) {
                                    boardBubbles[bubbleGroups[flashIndex / 5][i]].setState(BubbleFlag.FLASH);
                                }
                            }
                            int j = flashIndex / 5 - 1;
                            if (j < 0) {
                                j = bubbleGroups.length - 1;
                            }
                            for (int i = 0; i < bubbleGroups[j].length; i++) {
                                if (bubbleGroups[j][i] < 120 && boardBubbles[bubbleGroups[j][i]] != null) {
                                    boardBubbles[bubbleGroups[j][i]].setState(BubbleFlag.ON);
                                }
                            }
                        }
                        if (flashIndex / 5 > bubbleGroups.length - 1) {
                            flashIndex = 0;
                            flashTicks++;
                        }
                        if (flashTicks > 3) {
                            for (int i = 0; i < 120; i++) {
                                if (boardBubbles[i] != null && boardBubbles[i].getState() == BubbleFlag.FLASH) {
                                    boardBubbles[i].setState(BubbleFlag.ON);
                                }
                            }
                        }
                        flashIndex++;
                        break;
                    } else {
                        // Above the danger line, every bubble is set ON and the sweep count
                        // clears, so flashing resumes fully if the board comes near again.
                        for (int i = 0; i < 120; i++) {
                            if (boardBubbles[i] != null) {
                                boardBubbles[i].setState(BubbleFlag.ON);
                            }
                        }
                        flashTicks = 0;
                        break;
                    }
                }
                index++;
            }
            if (!(engine.isPaused())) {
                if (nearEnd) {
                    if (gameState == GameState.Playing) {
                        // While nearEnd holds, about one frame in five fills the first free
                        // confetti slot. It starts at the board top, in the left or right band.
                        if (random.nextInt(5) == 0) {
                            for (int i = 0; i < confettiSprites.length; i++) {
                                if (confettiSprites[i] == null) {
                                    confettiSprites[i] = particleSprites[random.nextInt(5)];
                                    if (random.nextBoolean()) {
                                        confettiX[i] = Dimens.confettiLeftX + Dimens.confettiSpread * random.nextFloat();
                                    } else {
                                        confettiX[i] = Dimens.confettiRightX + Dimens.confettiSpread * random.nextFloat();
                                    }
                                    confettiLife[i] = Dimens.confettiMinLife + Dimens.confettiLifeRange * random.nextFloat();
                                    confettiY[i] = (activity.getLongerSide() - Dimens.headerHeight) - boardTopY;
                                    confettiDistance[i] = 0;
                                    confettiAlpha[i] = 1;
                                    break;
                                }
                            }
                        }
                    }
                }
                // Each live confetti moves 6 units per frame and loses 6/life alpha. Alpha
                // therefore reaches 0 just as the distance reaches life; a life of 300 lasts 50
                // frames before the slot is freed.
                for (int i = 0; i < confettiSprites.length; i++) {
                    if (confettiSprites[i] != null) {
                        confettiDistance[i] += 6.0f;
                        confettiAlpha[i] -= 6.0f / confettiLife[i];
                        if (confettiAlpha[i] <= 0.0f) {
                            confettiAlpha[i] = 0.0f;
                        }
                        if (confettiDistance[i] >= confettiLife[i]) {
                            confettiSprites[i] = null;
                        }
                    }
                }
            }
            // The board is clear only when all 120 slots are null. The result is Success, with an
            // ad message, the music stopped and the success sound.
            boolean clearedBoard = true;
            for (int i = 0; i < 120; i++) {
                if (boardBubbles[i] != null) {
                    clearedBoard = false;
                    break;
                }
            }
            if (clearedBoard) {
                successTimeMs = engine.getTotalTime();
                gameState = GameState.Success;
                eventHandler.sendMessage(eventHandler.obtainMessage(R.id.msg_showAd));
                activity.stopBackgroundMusic();
                activity.dispatchBubble(Styles.SUCCESS);
                return;
            } else {
                // The fired bubble and the board bubbles advance only while the level continues.
                if (firedBubble != null) {
                    firedBubble.update();
                }
                for (int i = 0; i < boardBubbles.length; i++) {
                    if (boardBubbles[i] != null) {
                        boardBubbles[i].update();
                    }
                }
            }
        }
    }

    /**
     * Adds boardTopMargin to the top offset that drops grow.
     */
    public float getBoardTopY() {
        return boardTopY + Dimens.boardTopMargin;
    }

    /**
     * Returns the live slot array. Changes made by callers change the board that this class draws
     * and checks.
     */
    public Bubble[] getBoardBubbles() {
        return boardBubbles;
    }

    /**
     * Returns the live list, whose entries draw removes once they report isDone.
     */
    public ArrayList getFlyingBubbles() {
        return flyingBubbles;
    }

    /**
     * Returns the live list. Adding colours here is how pickNextShot and the swap condition in
     * update see them.
     */
    public ArrayList getPendingColors() {
        return pendingColors;
    }

    /**
     * Scratch list used only inside draw to hold indices of finished flying bubbles. It is emptied
     * after each use.
     */
    private ArrayList removeIndices;

    public GameState getGameState() {
        return gameState;
    }

    public BubbleActivity getActivity() {
        return activity;
    }

    /**
     * Returns the same field as getGameState.
     */
    public GameState getCurrentState() {
        return gameState;
    }

    /**
     * Only sets the flag. The swap happens in the next update, once pendingColors is non-empty or
     * the mode is ADVANCED.
     */
    public void markSwapPending() {
        swapPending = true;
    }
}
