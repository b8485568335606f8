package com.bribenix.game.bubble;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.bribenix.game.audio.Sound;
import com.bribenix.game.flight.GameState;
import com.bribenix.game.opengl.GameLoop;
import com.bribenix.game.settings.GamePrefs;
import com.bribenix.game.settings.Styles;

import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * Game renderer 
 * 
 * All UI and scene operation come from here
 * 
 */
public final class BubbleRenderer extends GameLoop 
	implements View.OnKeyListener, View.OnTouchListener {

	private BubbleActivity activity;
	private MainMenuScene startScreen;
	private BubbleLevelRenderer stageScreen;
	private StageMenuView styleScreen;
	private BubbleLevelScreen gameScreen;
	private BubbleIntro loadingScreen;
	
	private BubbleImageTable imageTable;

	private boolean needInit = true;
	/**
	 * One slot per scene: 0 start, 1 stage choose, 2 game, 3 style choose. A slot is true only
	 * after that scene has drawn a frame since its last init, and onTouch drops touches while it
	 * is false.
	 */
	private boolean[] sceneTouchReady = new boolean[4];
	/**
	 * Set by the init pass in tick and consumed by the scene's next draw, which then opens touch
	 * for it.
	 */
	private boolean[] awaitingFirstDraw = new boolean[]{true, true, true, true};
	/**
	 * Reused by every getStateCodes call, so each call overwrites what the previous caller
	 * received.
	 */
	private int[] stateCodes = new int[3];

	public BubbleRenderer(Context context, BubbleImageTable imageTable, Handler handler) {		
		super(context, imageTable, handler);
		this.imageTable = imageTable;					
		activity = (BubbleActivity) context;

		// setup the screen 
		startScreen = new MainMenuScene(context, imageTable, handler);
		stageScreen = new BubbleLevelRenderer(context, imageTable, handler);
		styleScreen = new StageMenuView(context, imageTable, handler);
		gameScreen = new BubbleLevelScreen(this, context, imageTable, handler);
		loadingScreen = new BubbleIntro(context, imageTable, handler);
	}
	
	public BubbleActivity getActivity(){
		return activity;
	}

	/**
	 * screenIndex must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public void resetScreenShown(int screenIndex){
		sceneTouchReady[screenIndex]=false;
	}
	
	public void showOverlay(Sound sound) {
		activity.dispatchBubble(sound);
	}

	/** 
	 * Draws the frame of the current screen.
	 * */

	@Override
	public void render(GL10 gl) {
		// tick runs first, so a pending init is applied before the scene draws.
		tick();
		
		// to avoid user's "over"-eager to fast touch on scene component right after activated
		if(activity.getGameState()==GameScreen.GameStart){
			// start
			startScreen.draw(gl);
			
			if(awaitingFirstDraw[0]){
				// yes we want a brief time on yes-touch after be activated so to avoid fast-touch, 
				// as to things we want just starting experience while entering game
				sceneTouchReady[0]=true;				
				awaitingFirstDraw[0] = false;
			}
			
		} else if(activity.getGameState() == GameScreen.GameStageChoose) {
			stageScreen.draw(gl);
			
			if(awaitingFirstDraw[1]){
				// yes we want a brief time on yes-touch after be activated so to avoid fast-touch, 
				// as to things we want just starting experience while entering game
				sceneTouchReady[1]=true;				
				awaitingFirstDraw[1] = false;
			}
			
		} else if(activity.getGameState() == GameScreen.Game) {
				gameScreen.draw(gl);
				
				if(awaitingFirstDraw[2]){
					// yes we want a brief time on yes-touch after be activated so to avoid fast-touch, 
					// as to things we want just starting experience while entering game
					sceneTouchReady[2]=true;				
					awaitingFirstDraw[2] = false;
				}
		} else if(activity.getGameState()==GameScreen.GameStyleChoose) {
			styleScreen.drawScreen(gl);
			
			if(awaitingFirstDraw[3]){
				// yes we want a brief time on yes-touch after be activated so to avoid fast-touch, 
				// as to things we want just starting experience while entering game
				sceneTouchReady[3]=true;				
				awaitingFirstDraw[3] = false;
			}					
		} else if(activity.getGameState() == GameScreen.GameLoading) {
			loadingScreen.draw(gl);
		}
	}

	public boolean isPlaying() {
		return gameScreen.getCurrentState() == GameState.Playing;
	}

	/**
	 * Latch that lets the background sound switch only once per 35-second cycle. It is cleared
	 * again 6–10 s into the cycle.
	 */
	private boolean canSwitchBackgroundSound = true;

	@Override
	public void tick() {
		
		// Runs once after requestInit, for whatever state is current at the next frame, so callers
		// must set the game state before requesting init.
		if(needInit) {
			
			if(activity.getGameState() == GameScreen.GameStart) {
				// start
				startScreen.resetState();
				// yes we want a brief time on yes-touch after be activated so to avoid fast-touch, 
				// as to things we want just starting experience while entering game
				awaitingFirstDraw[0] = true;				
			}
			if(activity.getGameState() == GameScreen.GameStageChoose) {
				// stage
				stageScreen.reset();
				awaitingFirstDraw[1]=true;				
			} else if(activity.getGameState() == GameScreen.Game) {
				gameScreen.loadLevel();
				awaitingFirstDraw[2]=true;				
			}
			if(activity.getGameState() == GameScreen.GameStyleChoose){
				styleScreen.resetTouchState();
				awaitingFirstDraw[3]=true;
			}
			
			needInit = false;
		}

		// switches to the next background sound once within the first 5 seconds of every 35 seconds
		if(GamePrefs.getBackgroundSound(activity) != 0 && canSwitchBackgroundSound == true &&
				getTotalTime()%35000 < 5000 ) {
			// With a total time of 70,300 ms the position in the cycle is 300, under 5,000, so the
			// sound advances. A setting of 0 is never changed, and after Styles.BACKGROUND_MUSIC.length
			// it wraps to 1.
			int bgSound = GamePrefs.getBackgroundSound(activity) + 1;
			if(bgSound > Styles.BACKGROUND_MUSIC.length) {
				bgSound = 1;
			}
			activity.stopBackgroundMusic();
			GamePrefs.setBackgroundSound(activity, bgSound);
			activity.playBackgroundMusic();
			canSwitchBackgroundSound = false;
		}
		
		// unload sound
		if(gameScreen.getGameState() == GameState.Success || gameScreen.getGameState() == GameState.Fail
				|| isPaused()) {
			// Runs on every tick while the game is won, lost or paused, not just once.
			activity.stopBackgroundMusic();		
		}
		if(canSwitchBackgroundSound == false && getTotalTime()%35000 > 6000 && getTotalTime()%35000 < 10000) {
			canSwitchBackgroundSound = true;
		}
		
		// The superclass tick runs after the init pass and sound switching, and before the
		// per-scene updates.
		super.tick();		

		if(activity.getGameState() == GameScreen.GameStart) {
			// start
			startScreen.updateSparkles();
		} else if(activity.getGameState() == GameScreen.GameStageChoose) {
			// stage
		} else if(activity.getGameState() == GameScreen.Game) {
			gameScreen.update();			
		} else if(activity.getGameState() == GameScreen.GameStyleChoose) {
			styleScreen.updateUnlockedRows();
		} else if(activity.getGameState() == GameScreen.GameLoading) {
			loadingScreen.checkFinished();
		}
	}
	
	public AssetManager getAssets() {
		return resources.getAssets();
	}

	/**
	 * should re-init as next draw
	 */
	public void requestInit() {
		needInit = true;
	}

	@Override
	public int[] getStateCodes() {
		// Order is game state ordinal, terrain ordinal, then mode.
		stateCodes[0] = activity.getGameState().ordinal();
		stateCodes[1] = activity.getTerrain().ordinal();
		stateCodes[2] = activity.getMode();
		return stateCodes;
	}

	@Override
	public boolean isActive() {
		return activity.isReady();
	}

	@Override
	public void advance() {
		// Clears the ready flag that isActive reports.
		activity.setReady(false); // reset
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {		
		boolean consumed = false;
		
		// Back moves one step up. A playing game pauses, a finished game or style choose goes to
		// start, stage choose goes to style choose, and start opens the exit dialog. The target
		// scene's touch stays blocked until it draws again.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(activity.getGameState() == GameScreen.Game) {
				if(gameScreen.getGameState() == GameState.Playing) {
					pause();
					activity.stopBackgroundMusic();
				} else {
					activity.setGameState(GameScreen.GameStart);
					activity.setReady(true);
					AdManager.show();
					needInit = true;
					resume();
					sceneTouchReady[0] = false;
				}

			} else if(activity.getGameState() == GameScreen.GameStageChoose){
				activity.setGameState(GameScreen.GameStyleChoose);
				activity.setReady(true);
				needInit = true;
				resume();
				
				sceneTouchReady[3] = false;

			} else if(activity.getGameState() == GameScreen.GameStart) {
				startScreen.showExitDialog();
				needInit = true;
				resume();
				sceneTouchReady[0] = false;
			} else if(activity.getGameState() == GameScreen.GameStyleChoose){
				activity.setGameState(GameScreen.GameStart);
				activity.setReady(true);
				AdManager.show();
				needInit = true;
				resume();
				
				sceneTouchReady[0] = false;
			}
			
			activity.getVibrator().cancel();
			// Back is always consumed; other keys are passed on.
			consumed = true;						
		}
		
		return consumed;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent ev) {

		if(activity.getGameState() == GameScreen.GameStart) {
			//start
			if(sceneTouchReady[0] == true){
				// only if the game-start (v.s. levels) screen is shown, do we starts checking for it's touch event
				startScreen.onTouch(v, ev);				
			}
			
		} else if(activity.getGameState() == GameScreen.GameStageChoose) {
			if(sceneTouchReady[1] == true){
				// only if the stage-choose screen is shown, do we starts checking for it's touch event
				stageScreen.onTouch(v, ev);
			}
			
		} else if(activity.getGameState() == GameScreen.Game) {
			if(sceneTouchReady[2] == true){
				// only if the actual-game screen is shown, do we starts checking for it's touch event
				gameScreen.onTouchEvent(ev);			
			}
			
		} else if(activity.getGameState() == GameScreen.GameStyleChoose) {
			if(sceneTouchReady[3] == true){
				// only if the game-style-choose screen is shown, do we starts checking for it's touch event
				styleScreen.onTouch(v, ev);			
			}			
		}

		// Reports every touch as consumed, even when it was dropped. The loading state has no
		// branch, so touches during loading are ignored.
		return true;
	}
}
