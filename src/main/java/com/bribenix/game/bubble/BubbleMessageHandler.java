/*
 * Turns each game message into a screen change on the activity and its renderer, dispatching on
 * msg.what. Most cases run in one order: show or hide the ad, set gameState (and level, mode or
 * terrain when the message carries them), rebuild the screen, then call the renderer's
 * resetScreenShown, requestInit and resume and restart the background music. resetScreenShown
 * takes the index of the screen being entered (0 start, 1 stage choose, 2 game, 3 style choose),
 * so the index matches the state just set.
 */
package com.bribenix.game.bubble;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bribenix.api.promptclient.common.AssetCopier;
import com.bribenix.api.promptclient.common.ShareHelper;
import com.bribenix.api.promptclient.common.ShareTemplate;
import com.bribenix.api.promptclient.more.MoreActivity;
import com.bribenix.api.promptclient.more.MoreHooks;
import com.bribenix.game.bubblemaniac.R;
import com.bribenix.game.flight.GameMode;
import com.bribenix.game.settings.GamePrefs;

/**
 * Handles the game messages sent to BubbleActivity.
 *
 */
final class BubbleMessageHandler extends Handler {
	
	private BubbleActivity activity;

	BubbleMessageHandler(BubbleActivity activity) {
		super();

		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	// Messages with no matching case reach the empty default and are ignored.
    	switch (msg.what) {
		case R.id.msg_showAd: {
			AdManager.show();			
			break;
		}
		case R.id.msg_home: {
			AdManager.show();			
			// state
			activity.gameState = GameScreen.GameStart;		

			activity.resetScreen();
			
			// Touches on the start screen stay off until the renderer re-inits it and draws it
			// once.
			activity.renderer.resetScreenShown(0);
			activity.renderer.requestInit();
			activity.renderer.resume();
			
			activity.playBackgroundMusic();
			break;
		}
		case R.id.msg_restart: {
			AdManager.hide();

			activity.gameState = GameScreen.Game;
			activity.renderer.requestInit();				
			activity.renderer.resetScreenShown(2);
			activity.renderer.resume();
			activity.playBackgroundMusic();
			break;
		}
		
		case R.id.msg_game_success: {
			AdManager.hide();

			activity.showRatePrompt();

			// Levels run from 1 to 200: 200 + 1 gives 201, which wraps to 1.
			activity.level = activity.level + 1;

			//================ restart game from level 1 if he reached the 200th levels
			if(activity.level>200){
				activity.level = 1;
			}

			// terrain change
			if((activity.level-1)%40 == 0) {
				
				// prepare level
				activity.chooseTerrain();
				
				// A new terrain starts every 40 levels: level 41 gives 40 % 40 == 0, and a wrap to
				// 1 gives 0 % 40 == 0, so both pick a terrain and rebuild; level 42 keeps the
				// current one.
				activity.resetScreen();				
			}

			// state
			activity.gameState = GameScreen.Game;

			activity.renderer.resetScreenShown(2);
			activity.renderer.requestInit();
			activity.renderer.resume();
			
			activity.playBackgroundMusic();			
			break;
		}
		case R.id.msg_game_fail: {

			AdManager.hide();			
			// state
			activity.gameState = GameScreen.Game;
			
			activity.renderer.resetScreenShown(2);
			activity.renderer.requestInit();				
			activity.renderer.resume();
			
			activity.playBackgroundMusic();
			break;
		}

		case R.id.msg_start: {
			// msg.obj must be an Integer level; another type throws ClassCastException, and null
			// throws NullPointerException when unboxed.
			AdManager.hide();
			
			// state
			activity.level = (Integer)msg.obj;
			
			// prepare level
			activity.chooseTerrain();
			
			// state
			activity.gameState = GameScreen.Game;

			activity.resetScreen();

			activity.renderer.resetScreenShown(2);
			activity.renderer.requestInit();
			activity.renderer.resume();
			activity.playBackgroundMusic();			
			break;
		}

		case R.id.msg_picklevel: {
			AdManager.hide();

			// msg.obj must be a Terrain, as StageMenuView sends on a row pick.
			activity.terrain = (Terrain)msg.obj;
			activity.gameState = GameScreen.GameStageChoose;
			
			activity.resetScreen();

			activity.renderer.resetScreenShown(1);
			activity.renderer.requestInit();				
			activity.renderer.resume();
			activity.playBackgroundMusic();
			break;
		}
		
		case R.id.msg_advanced: {
			AdManager.hide();
			
			// state
			activity.gameState = GameScreen.Game;
			
			// The mode is stored as its enum ordinal, and play resumes at that mode's saved
			// unlocked level.
			activity.mode = GameMode.ADVANCED.ordinal();
			activity.level = GamePrefs.getUnlockedLevel(activity.mode);
			// prepare level
			activity.chooseTerrain();
			activity.resetScreen();

			// controller
			activity.renderer.resetScreenShown(2);
			activity.renderer.requestInit();
			activity.renderer.resume();
			activity.playBackgroundMusic();
			break;
		}

		
		case R.id.msg_pickstyle: {
			AdManager.hide();

			activity.gameState = GameScreen.GameStyleChoose;
			activity.resetScreen();
			activity.renderer.resetScreenShown(3);
			activity.renderer.requestInit();				
			activity.renderer.resume();
			activity.playBackgroundMusic();
			break;		
		}
		// Only rebuilds and re-inits; unlike the screen cases it leaves the ad, the music and the
		// renderer's pause state alone.
		case R.id.game_start: {
			activity.resetScreen();
			activity.renderer.requestInit();
			
			break;
		}

		case R.id.msg_option: {
			// Only asks the renderer to re-run its per-screen init on the next tick.
			activity.renderer.requestInit();
			break;
		}

		case R.id.msg_share: {
			String path = AssetCopier.getAssetPath(activity, "adver.jpg");
			ShareHelper.share(activity, ShareTemplate.Empty.format(activity, null, null), path);

			
			break;
		}

		case R.id.msg_classic: {
			AdManager.hide();					
			// state
			activity.gameState = GameScreen.Game;

			activity.mode = GameMode.CLASSIC.ordinal();
			activity.level = GamePrefs.getUnlockedLevel(activity.mode);
			
			// prepare level
			activity.chooseTerrain();
			activity.resetScreen();

			activity.renderer.resetScreenShown(2);
			activity.renderer.requestInit();
			activity.renderer.resume();
			
			activity.playBackgroundMusic();
			break;
		}
		case R.id.msg_more:  {
			Context context = activity;
		    AdManager adManager = AdManager.INSTANCE;
		    Intent intent = new Intent(context, MoreActivity.class);
		    // The ad manager is handed over through a static hook assigned before the new activity
		    // starts.
		    MoreHooks.hook = adManager;

		    context.startActivity(intent);
		    break;
		}
		default:
		}
    }	
}
