/*
 * Hosts the bubble game: onCreate sets full-screen window flags, works out layout scales from the
 * display, stacks ad views and a GL2DView whose touch and key events go to a BubbleRenderer, and
 * picks a real or no-op sound player. The static soundEffects field is shared by the static sound
 * helpers, so they rely on onCreate having run. Window focus gates dispatchBubble and
 * playBackgroundMusic: gaining focus starts background music and losing it stops it. The level
 * decides the terrain and the rate-prompt text, and onPause pauses a playing renderer and all
 * sound.
 */
package com.bribenix.game.bubble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bribenix.api.promptclient.common.AssetCopier;
import com.bribenix.api.promptclient.common.ShareTemplate;
import com.bribenix.api.promptclient.prompt.RateActivity;
import com.bribenix.api.promptclient.prompt.RatePrefs;
import com.bribenix.api.promptclient.prompt.StreamUtils;
import com.bribenix.game.audio.Sound;
import com.bribenix.game.ads.InstlAdLayout;
import com.bribenix.game.ads.ScreenSize;
import com.bribenix.game.flight.GameMode;
import com.bribenix.game.opengl.GL2DView;
import com.bribenix.game.opengl.Sprite;
import com.bribenix.game.settings.DeviceSetup;
import com.bribenix.game.settings.GamePrefs;
import com.bribenix.game.settings.Styles;
import com.kyview.AdViewStream;
import com.kyview.AdViewTargeting;
import com.kyview.demo.R;
import com.kyview.interfaces.AdInstlInterface;
import com.kyview.screen.interstitial.AdInstlManager;

import javax.microedition.khronos.opengles.GL10;

public class BubbleActivity extends Activity implements AdInstlInterface,com.kyview.interfaces.AdViewInterface {
	
	/**
	 * Static so the static helpers below can reach it; it stays null until onCreate assigns it.
	 */
	private static com.bribenix.game.audio.SoundEffects soundEffects;
	
	
	/**
	 * Starts at 1; chooseTerrain and showRatePrompt read it.
	 */
	int level = 1;
	int mode = GameMode.ADVANCED.ordinal();
	Terrain terrain = Terrain.Forest;
	
    private int screenSize;
    /**
     * Virtual-to-device factor: 480 divided by the screen width.
     */
    private float scale;
    /**
     * Half the height left over beyond a 480x720 virtual layout, in device pixels; translateGl
     * adds it.
     */
    private float offsetY;
    private float widthScale;
	private float heightScale;
    /**
     * Set only by onWindowFocusChanged; false blocks all playback started here.
     */
    private boolean focused = false;
	
	/**
	 * The screen the game is currently showing.
	 */
	GameScreen gameState;
	
	/**
	 * The main opengl view for the bubble ball game.
	 */
	private GL2DView glView;
	BubbleRenderer renderer;
    private BubbleImageTable settings; 
	
	/**
	 * Readiness flag toggled by setReady, resetScreen and onResume.
	 */
	boolean ready = true;
	/**
	 * Gets this activity, and is also handed to the renderer so it can post back to it.
	 */
	private Handler handler = new BubbleMessageHandler(this);
	private AdViewStream adStream;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	
	    // Make the activity stretch all the way to the top of the screen.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Window window = getWindow();
	    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
	    window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
	    DeviceSetup.initialize(this);
	
	    // Example on a 720x1280 screen: scale = 480/720 ≈ 0.667, offsetY = (1280·0.667 −
	    // 720)/2/0.667 ≈ 100.
	    scale =  480f/ ScreenSize.current.getWidth();
	    offsetY = (ScreenSize.current.getHeight()*scale-720)/2f/scale;
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    // Records level 1 as unlocked for both modes on every creation.
	    GamePrefs.setUnlockedLevel(this, 1, GameMode.CLASSIC.ordinal());
	    GamePrefs.setUnlockedLevel(this, 1, GameMode.ADVANCED.ordinal());
	    gameState = GameScreen.GameLoading;
	    InstlAdLayout adLayout = new InstlAdLayout(this);
	    View adView = adLayout.createAdView();
	    // The ad layout becomes the content view; findViewById below searches it for the
	    // container, so this must come first.
	    setContentView(adView);
	    addKyView();
	    addInstlView();
	    /**
	     * The prompt tool library. 
	     */
	    StreamUtils.init(this);
	    this.settings = new BubbleImageTable();
	    this.renderer  = new BubbleRenderer(this, settings, handler);
	    // The image table's folder index chooses the base resolution for the scale factors below.
	    screenSize = settings.folderIndex;
	    if(screenSize == 0){
	    	// Base 320x480 layout; folder 1 uses 480x800 and folder 2 uses 800x1240, so a 480x800
	    	// device in folder 1 gets 1.0 for both factors.
	    	widthScale = getShorterSide()*1.0f/320f;
	    	heightScale = getLongerSide()*1.0f/480f;
	    }else if(screenSize == 1){
	    	widthScale = getShorterSide()*1.0f/480f;
	    	heightScale = getLongerSide()*1.0f/800f;
	    }
	    if(screenSize == 2){
	    	widthScale = getShorterSide()*1.0f/800f;
	    	heightScale = getLongerSide()*1.0f/1240f;
	    }
	    renderer.requestInit();
	    ViewGroup container = findViewById(R.id.instl);
	    glView = new GL2DView(this);
	    container.addView(glView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	    glView.init(renderer, settings);
	    
	    // The renderer gets input straight from the GL view; onKeyDown also forwards to it.
	    glView.setOnTouchListener(renderer);
	    glView.setOnKeyListener(renderer);
	    final Sound[] sounds = com.bribenix.game.settings.Styles.ALL_STYLES;
	    // When sound is off, a no-op player is used, so callers only need to check that soundEffects
	    // is non-null.
	    soundEffects = com.bribenix.game.audio.SoundSettings.isSoundEnabled(this)
                ? com.bribenix.game.audio.SoundPlayer.getInstance(this, sounds)
                : new com.bribenix.game.audio.NullSoundEffects();
	    AdManager.bindAdView(this);
	  }
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (renderer != null) {
				// Passes glView as the source view so the renderer handles it the same as keys
				// from the view's listener.
				return renderer.onKey(glView, keyCode, event);
		}
		// Before the renderer exists every key is reported as unhandled.
		return false;
	}
	
	public void addKyView(){
		String APPID = "YOUR_ADVIEW_APP_ID";
		adStream = new AdViewStream(this, APPID);
		adStream.setAdViewInterface(this);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		// Added over the existing content, centred at the top.
		addContentView(adStream, layout);
	}
	 public void addInstlView(){
       /*
        * 设置插播广告切换模式: CANCLOSED 有关闭按钮
        */
		String APPID = "YOUR_ADVIEW_APP_ID";
       AdViewTargeting.setInstlSwitcherMode(AdViewTargeting.InstlSwitcher.CANCLOSED);
       AdViewTargeting.setAdWidthHeight(300, 250);
       /*
        * 参数: activity, APPID
        */
       AdInstlManager adInstl = new AdInstlManager(this, APPID);
       adInstl.setAdInstlInterface(this);//插播广告事件监听器
       adInstl.requestAndshow(); 
   }
	/**
	 * Uses the sprite's origin as its width and height; bounds are inclusive, so with left 10 and
	 * originX 50 any x from 10 to 60 passes.
	 */
	public static boolean isInRect(final float x, final float y, final float left, final float top, Sprite sprite) {
		if (x >= left && x <= left+ sprite.getOriginX()) {
			if( y >= top && y <=  top+ sprite.getOriginY()) {
			return true;
			}
		}
		return false;
	}
	/**
	 * No null check, so it must not run before onCreate assigns soundEffects.
	 */
	public static void stopSound(final Sound sound) {
		soundEffects.stop(sound);
	}
	public static void stopAllSoundEffects() {
		if (soundEffects != null ) {
			// Stops each effect in the style list one at a time; does nothing before onCreate.
			for(int i = 0; i < com.bribenix.game.settings.Styles.SOUND_EFFECTS.length; i++) {
				soundEffects.stop(Styles.SOUND_EFFECTS[i]);
			}
		}
	}
	public static com.bribenix.game.audio.SoundEffects getSoundEffects() {
	    return soundEffects;
	}
	
	/**
	 * Spins the calling thread on the clock until more than 100 ms have passed, using CPU the
	 * whole time.
	 */
	public static void busyWait(){
	    long start = System.currentTimeMillis();
	    long now = System.currentTimeMillis();
	    while(now - start <= 100){
	        now = System.currentTimeMillis();
	    }
	}
	
	void resetScreen() {
		ready = true;
	}
	
	/**
	 * Picks the terrain for the current level, one terrain per 40 levels.
	 */
	void chooseTerrain() {
		// Integer division groups levels in blocks of 40: level 41 gives 1 (Glacier), level 201
		// gives 5 and falls back to Forest, and level 0 gives 0 since Java truncates toward zero.
		switch ((level - 1) / 40) {
		case 0:
			terrain = Terrain.Forest;
			break;
		case 1:
			terrain = Terrain.Glacier;
			break;
		case 2:
			terrain = Terrain.Sand;
			break;
		case 3:
			terrain = Terrain.Castle;
			break;
		case 4:
			terrain = Terrain.Gobi;
			break;
		default:
			terrain = Terrain.Forest;
			break;
		}
	}
	
	/**
	 * Shows the rate prompt if enough time has passed since the last one,
	 * otherwise falls back to the prompt library.
	 */
	void showRatePrompt() {
		// Gives "1 level" but "5 levels".
		String levelText = level == 1 ? level + " level" : level + " levels";
		String modeText = "";
		// Any mode other than 0 or 1 leaves the mode text empty.
		if (mode == 1) {
			modeText = "Advanced Mode";
		} else if (mode == 0) {
			modeText = "Classic Mode";
		}
		ShareTemplate promptType = ShareTemplate.Level;
		String imageFile = AssetCopier.getAssetPath(this, "adver.jpg");
		long now = System.currentTimeMillis();
		long lastPrompt = RatePrefs.getLastRateTime(this);
		if (lastPrompt == 0L) {
			// first run: make the first prompt due one day from now
			lastPrompt = now - 259200000L + 86400000L;
			RatePrefs.setLastRateTime(this, lastPrompt);
		}
		// prompt every three days, or every six days once postponed
		if (now - lastPrompt > (RatePrefs.isRateClicked(this) ? 518400000L : 259200000L)) {
			Intent intent = new Intent(this, RateActivity.class);
			intent.putExtra("msg", promptType.format(this, levelText, modeText));
			intent.putExtra("file", imageFile);
			startActivity(intent);
			// Stamping the time restarts the interval, so the prompt shows at most once per
			// interval.
			RatePrefs.setLastRateTime(this, now);
		} else {
			StreamUtils.showPrompt(this);
		}
	}
	
	public final Vibrator getVibrator() {
	    return (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	  }
	  
	  /**
	   * Sets the game mode.
	   */
	  public final void setMode(int mode) {
	    this.mode = mode;
	  }
	  public final void setGameState(GameScreen gameState) {
		    this.gameState = gameState;
	  }
	  public final void dispatchBubble(final Sound sound) {
		  if (focused) {
			  // BLUE and RED follow the background-sound setting; every other sound follows the
			  // music setting.
			  if ((sound == Styles.BLUE || sound == Styles.RED)) {
	    		  if (soundEffects != null && GamePrefs.getBackgroundSound(this) != 0) {
	    			  soundEffects.play(sound);
	    		  }
	    	  }else {
	    		  if (soundEffects != null && GamePrefs.isMusicEnabled(this)) {
	    			  soundEffects.play(sound);
	    		  }
	    	  }
		  }
	  }
	  protected final void translateGl(GL10 gl, float scrollDistance) {
		  // 140 virtual units become device pixels by dividing by scale, e.g. 140/0.667 = 210, on
		  // top of offsetY.
		  gl.glTranslatef(scrollDistance, offsetY+140/scale, 0);
		  
	  }
	  
	  /**
	   * Sets whether the view is ready.
	   */
	  public final void setReady(boolean ready) {
	    this.ready = ready;
	  }
	  
	  public final float getAspectRatio() {
	    // Height factor over width factor; 1.0 when the screen matches the chosen base layout's
	    // proportions.
	    return heightScale/widthScale ;
	  }
	  
	  public final int getLongerSide() {
	    return Math.max(getWindowManager().getDefaultDisplay().getWidth(),
	        getWindowManager().getDefaultDisplay().getHeight());
	  }
	  
	  public final int getShorterSide() {
	    return Math.min(getWindowManager().getDefaultDisplay().getWidth(),
	        getWindowManager().getDefaultDisplay().getHeight());
	  }
	  
	  /**
	   * Unloads the currently playing music.
	   */
	  public final void stopBackgroundMusic() {
	    // The stored background sound is 1-based with 0 meaning none, so setting 2 stops
	    // BACKGROUND_MUSIC[1].
	    if (soundEffects != null && GamePrefs.getBackgroundSound(this) > 0) {
	    	soundEffects.stop(Styles.BACKGROUND_MUSIC[GamePrefs.getBackgroundSound(this) - 1]);
	    }
	  }
	  
	  @Override
	  public void finish() {
	    super.finish();
	  }
	  
	  /**
	   * Plays the selected background music.
	   */
	  public final void playBackgroundMusic() {
	    // Needs the renderer and window focus, so music cannot start during onCreate before focus
	    // arrives.
	    if (renderer != null && focused) {
	      if (soundEffects != null) {
	        if (GamePrefs.getBackgroundSound(this) > 0) {
	          soundEffects.play(Styles.BACKGROUND_MUSIC[GamePrefs.getBackgroundSound(this) - 1]);
	        }
	      }
	    }
	  }
	  
	  /**
	   * Returns the current game state.
	   */
	  public final GameScreen getGameState() {
	    return gameState;
	  }
	  
	  /**
	   * Returns the current game level.
	   */
	  public final int getLevel() {
	    return level;
	  }
	  
	  /**
	   * Returns the game mode.
	   */
	  public final int getMode() {
	    return mode;
	  }
	  
	  /**
	   * Returns the game terrain.
	   */
	  public final Terrain getTerrain(){
	    return terrain;
	  }
	  
	  /**
	   * Returns the size of the screen.
	   */
	  public final int getScreenSize() {
	    return screenSize;
	  }
	  
	  /**
	   * Returns true if the view is ready.
	   */
	  public final boolean isReady() {
	    return ready;
	  }
	  
	  /**
	   * Tracks window focus and starts or stops the background music.
	   */
	  @Override
	  public void onWindowFocusChanged(boolean hasWindowFocus) {
	    super.onWindowFocusChanged(hasWindowFocus);
	    if (hasWindowFocus) {
	      // Focus is set before playing, since playBackgroundMusic checks it.
	      focused = true;
	      playBackgroundMusic();
	    } else {
	      focused = false;
	      stopBackgroundMusic();
	    }
	  }
	  
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
	  }
	  
	  @Override
	  protected void onStart() {
	    super.onStart();
	  }
	  
	  @Override
	  protected void onRestart() {
	    super.onRestart();
	  }
	  
	  @Override
	  public void onResume() {
	    super.onResume();
	    if(renderer != null){
	      // Only marks ready once onCreate has built the renderer.
	      ready = true;
	    }
	  }
	  
	  @Override
	  protected void onStop() {
	    super.onStop();
	  }
	  
	  @Override
	  public void onPause() {
	    super.onPause();
	    // Pauses only a renderer that is playing.
	    if(renderer != null && renderer.isPlaying()) {
	    	renderer.pause();
	    }
	    if (soundEffects != null) {
	    	// Effects are paused, but music is stopped outright; onWindowFocusChanged restarts it
	    	// when focus returns.
	    	soundEffects.pauseAll();
	    	stopBackgroundMusic();
	    }
	     
	    
	  }
	  
	  
	  
	  @Override
	  public boolean onTouchEvent(MotionEvent event) {
	    return super.onTouchEvent(event);
	  }
	  
	  public void onClosedAd() {
			  // Marks the top banner stream closed.
			  adStream.setClosed(true);
			 
		}
		public void  onReceivedAdFailed(String errorMessage){
		
		}
		public void onReceivedAd(int width,View adStream){
			
		}
		@Override
		public void onClickAd() {
			Log.i("AdBannerActivity", "onClickAd");
		}
		@Override
		public void onAdDismiss() {
		}
		@Override
		public void onDisplayAd() {
			Log.i("AdBannerActivity", "onDisplayAd");
			
		}
}
