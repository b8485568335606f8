/*
 * Draws the game's animated main menu on an OpenGL surface and turns touches on it into actions.
 * The constructor fetches every sprite and calls resetState, which randomises the animation
 * phases, picks layout y values from the activity's screen size and creates the sparkles. Each
 * draw call advances the animation counters once and paints, back to front: background, sparkles,
 * pulsing glow layers, frame, logo, five bubble-and-button pairs, two toggles and, when shown, the
 * exit dialog. onTouch records which button a finger went down on and acts only when it is
 * released over the same one: it posts a message to the handler, changes a sound preference or, in
 * the exit dialog, finishes the activity or hides the dialog. The press flags and exitDialogShown
 * written by onTouch are what draw reads to pick pressed images and the overlay.
 */
package com.bribenix.game.bubble;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.bribenix.game.bubblemaniac.R;
import com.bribenix.game.settings.Dimens;
import com.bribenix.game.settings.GamePrefs;
import com.bribenix.game.settings.Styles;
import com.bribenix.game.flight.BezierSprite;
import com.bribenix.game.opengl.layout.ScaleMode;
import com.bribenix.game.opengl.Sprite;
import com.bribenix.game.opengl.SpriteCache;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class MainMenuScene implements View.OnTouchListener {
    
    /**
     * Cast once from the constructor's Context; it supplies screen metrics, the context for
     * preferences, the sound calls and finish().
     */
    private BubbleActivity activity;
    /**
     * Used only to seed the starting animation phases in resetState.
     */
    private Random random;
    /**
     * Receives one R.id.msg_* message when a menu button is released; what happens next is up to
     * that handler.
     */
    private Handler handler;
    private Sprite background;
    private Sprite frame;
    private Sprite glowA, glowB;
    private Sprite titleLogo;
    private Sprite pickStyleButton, pickStyleButtonPressed;
    private Sprite advancedButton, advancedButtonPressed;
    private Sprite classicButton, classicButtonPressed;
    private Sprite shareButton, shareButtonPressed;
    private Sprite moreButton, morePressedButton;
    private Sprite soundOn, soundOff;
    private Sprite backgroundMusicOn, backgroundMusicOff;
    private boolean morePressed;
    private boolean sharePressed;
    private boolean pickStylePressed;
    private boolean classicPressed;
    private boolean advancedPressed;
    /**
     * Layout y values set by resetState from the screen size. classicButtonY is used as the drawn
     * y of the advanced bubble, not of the classic button.
     */
    private float advancedButtonY, classicButtonY;
    private float shareButtonY;
    private float optionsRowY;
    /**
     * Used by draw as the y offset of the share bubble; the more button itself is placed with
     * Dimens.menuMoreButtonY.
     */
    private float moreButtonY;
    private Sprite exitDialogPanel;
    private Sprite exitDialogBackdrop;
    /**
     * While true, draw adds the dialog overlay and onTouch ignores every menu button, reacting
     * only to releases on the dialog.
     */
    private boolean exitDialogShown = false;
    /**
     * Set on ACTION_DOWN over a toggle and checked on ACTION_UP, so a toggle flips only when it is
     * both pressed and released over its area.
     */
    private boolean backgroundMusicTogglePending, soundTogglePending;
    /**
     * Created anew in every resetState call, so draw and updateSparkles need resetState to have run
     * first.
     */
    private BezierSprite[] sparkles = new BezierSprite[3];

    /**
     * Source of every sprite except the background, which is built directly with new Sprite.
     */
    private SpriteCache textureFactory = new SpriteCache();
    /**
     * Sixteen animation frames shared by all five bubbles. draw picks one with phase / 4, so
     * indices stay within 0 to 15 only while each phase stays below 64.
     */
    private Sprite[] bubbleImages = new Sprite[16];
    /**
     * One bob cycle in sixteen steps: down from 0 to -5, back up through 0 to +3, then down to +1.
     * It is indexed by bobPhase / 8, so each offset holds for eight frames and a full bob takes
     * 128 frames.
     */
    private float[] bobOffsets = new float[] { 0, -1, -2, -3, -4, -5, -4, -3,
            -2, -1, 0, +1, +2, +3, +2, +1 };
    /**
     * Only the field initializer makes this false, so the warm-up pass in draw runs once per scene
     * object; resetState does not repeat it.
     */
    private boolean texturesLoaded = false;
    private BubbleImageTable resources;
    /**
     * shortCycle wraps the phase counters and longCycle the bob counters. Changing either also
     * changes the highest index reached in bubbleImages and bobOffsets.
     */
    private int shortCycle = 64;
    private int longCycle = 128;
    /**
     * phaseA to phaseE pick the frame of each of the five bubbles; bobPhaseA to bobPhaseE pick the
     * bob offset of the button drawn next to it.
     */
    private int phaseA, phaseB, phaseC, phaseD, phaseE;
    private int bobPhaseA, bobPhaseB, bobPhaseC, bobPhaseD, bobPhaseE;
    /**
     * Alpha values for glowA and glowB, moved by 0.03 every fifth frame; the pulse*Up flags give
     * the direction of travel.
     */
    private float pulseA, pulseB;
    private boolean pulseAUp, pulseBUp;
    /**
     * Counts draw calls since resetState; only its value modulo 5 is used.
     */
    private int frameCounter;
    
    /**
     * The context must be a BubbleActivity, or the cast throws ClassCastException. Every sprite
     * field is filled before resetState runs, because resetState reads the activity and random and
     * builds sparkles from resources.
     */
    public MainMenuScene(Context context, BubbleImageTable resources, Handler handler) {
        activity = (BubbleActivity) context;
        this.resources = resources;
        this.handler = handler;
        random = new Random();
        background = new Sprite(this.resources, 23,
                ScaleMode.FitScreen);
        titleLogo = textureFactory.getSprite(this.resources,
                24, ScaleMode.KeepRatio);
        classicButton = textureFactory.getSprite(this.resources,
                27, ScaleMode.KeepRatio);
        classicButtonPressed = textureFactory.getSprite(this.resources,
                28, ScaleMode.KeepRatio);
        shareButton = textureFactory.getSprite(this.resources,
                71, ScaleMode.KeepRatio);
        shareButtonPressed = textureFactory.getSprite(this.resources,
                72, ScaleMode.KeepRatio);
        moreButton = textureFactory.getSprite(this.resources,
                69, ScaleMode.KeepRatio);
        morePressedButton = textureFactory.getSprite(this.resources,
                70, ScaleMode.KeepRatio);
        soundOn = textureFactory.getSprite(this.resources,
                181, ScaleMode.KeepRatio);
        soundOff = textureFactory.getSprite(this.resources,
                182, ScaleMode.KeepRatio);
        backgroundMusicOn = textureFactory.getSprite(this.resources,
                53, ScaleMode.KeepRatio);
        backgroundMusicOff = textureFactory.getSprite(this.resources,
                61, ScaleMode.KeepRatio);
        advancedButton = textureFactory.getSprite(this.resources,
                25, ScaleMode.KeepRatio);
        advancedButtonPressed = textureFactory.getSprite(this.resources,
                26, ScaleMode.KeepRatio);
        pickStyleButton = textureFactory.getSprite(this.resources,
                74, ScaleMode.KeepRatio);
        pickStyleButtonPressed = textureFactory.getSprite(this.resources,
                75, ScaleMode.KeepRatio);
        soundOn = textureFactory.getSprite(this.resources,
                181, ScaleMode.KeepRatio);
        soundOff = textureFactory.getSprite(this.resources,
                182, ScaleMode.KeepRatio);
        
        bubbleImages[0] = textureFactory.getSprite(this.resources,
                165, ScaleMode.KeepRatio);
        bubbleImages[1] = textureFactory.getSprite(this.resources,
                166, ScaleMode.KeepRatio);
        bubbleImages[2] = textureFactory.getSprite(this.resources,
                167, ScaleMode.KeepRatio);
        bubbleImages[3] = textureFactory.getSprite(this.resources,
                168, ScaleMode.KeepRatio);
        bubbleImages[4] = textureFactory.getSprite(this.resources,
                169, ScaleMode.KeepRatio);
        bubbleImages[5] = textureFactory.getSprite(this.resources,
                170, ScaleMode.KeepRatio);
        bubbleImages[6] = textureFactory.getSprite(this.resources,
                171, ScaleMode.KeepRatio);
        bubbleImages[7] = textureFactory.getSprite(this.resources,
                172, ScaleMode.KeepRatio);
        bubbleImages[8] = textureFactory.getSprite(this.resources,
                173, ScaleMode.KeepRatio);
        bubbleImages[9] = textureFactory.getSprite(this.resources,
                174, ScaleMode.KeepRatio);
        bubbleImages[10] = textureFactory.getSprite(this.resources,
                175, ScaleMode.KeepRatio);
        bubbleImages[11] = textureFactory.getSprite(this.resources,
                176, ScaleMode.KeepRatio);
        bubbleImages[12] = textureFactory.getSprite(this.resources,
                177, ScaleMode.KeepRatio);
        bubbleImages[13] = textureFactory.getSprite(this.resources,
                178, ScaleMode.KeepRatio);
        bubbleImages[14] = textureFactory.getSprite(this.resources,
                179, ScaleMode.KeepRatio);
        bubbleImages[15] = textureFactory.getSprite(this.resources,
                180, ScaleMode.KeepRatio);
        frame = textureFactory.getSprite(this.resources,
                14, ScaleMode.FitScreen);
        glowA = textureFactory.getSprite(this.resources,
                15, ScaleMode.FitScreen);
        glowB = textureFactory.getSprite(this.resources,
                50, ScaleMode.FitScreen);
        exitDialogPanel = textureFactory.getSprite(this.resources,
                193, ScaleMode.FitScreen);
        exitDialogBackdrop = textureFactory.getSprite(this.resources,
                194, ScaleMode.FitScreen);
        // Runs last because it needs activity, random and resources already set; it also gives the
        // phase and layout fields their first values.
        resetState();
    }
    
    /**
     * Only the No answer in onTouch sets the flag back to false; Yes finishes the activity
     * instead.
     */
    final void showExitDialog() {
        exitDialogShown = true;
    }
    
    /**
     * Each call is one animation frame: every counter and both glow alphas step once, so animation
     * speed follows the frame rate. The exit dialog is drawn last so that it covers the menu.
     */
    public final void draw(GL10 gl) {
        // Sparkles move before anything is painted, so the positions drawn below belong to this
        // frame.
        updateSparkles();
        // on the first frame, touch every image once so its texture gets set up
        if (!texturesLoaded) {
            resources.getSprite(23).draw(gl);
            resources.getSprite(24).draw(gl);
            resources.getSprite(27).draw(gl);
            resources.getSprite(28).draw(gl);
            resources.getSprite(71).draw(gl);
            resources.getSprite(72).draw(gl);
            resources.getSprite(69).draw(gl);
            resources.getSprite(70).draw(gl);
            resources.getSprite(25).draw(gl);
            resources.getSprite(26).draw(gl);
            resources.getSprite(181).draw(gl);
            resources.getSprite(182).draw(gl);
            resources.getSprite(53).draw(gl);
            resources.getSprite(61).draw(gl);
            resources.getSprite(74).draw(gl);
            resources.getSprite(75).draw(gl);
            resources.getSprite(14).draw(gl);
            resources.getSprite(15).draw(gl);
            resources.getSprite(50).draw(gl);

            resources.getSprite(165).draw(gl);
            resources.getSprite(174).draw(gl);
            resources.getSprite(175).draw(gl);
            resources.getSprite(176).draw(gl);
            resources.getSprite(177).draw(gl);
            resources.getSprite(178).draw(gl);
            resources.getSprite(179).draw(gl);
            resources.getSprite(180).draw(gl);
            resources.getSprite(166).draw(gl);
            resources.getSprite(167).draw(gl);
            resources.getSprite(168).draw(gl);
            resources.getSprite(169).draw(gl);
            resources.getSprite(170).draw(gl);
            resources.getSprite(171).draw(gl);
            resources.getSprite(172).draw(gl);
            resources.getSprite(173).draw(gl);

            resources.getSprite(193).draw(gl);
            resources.getSprite(194).draw(gl);
            // Set only after every warm-up draw has returned.
            texturesLoaded = true;
        }
        // Each counter rises by one and wraps by subtraction. Since it starts below its cycle
        // length and grows by one per frame, a single subtraction brings it back into range:
        // phaseA at 63 becomes 64 and wraps to 0.
        phaseA++;
        phaseB++;
        phaseC++;
        phaseD++;
        phaseE++;
        bobPhaseA++;
        bobPhaseB++;
        bobPhaseC++;
        bobPhaseD++;
        bobPhaseE++;
        if (phaseA >= shortCycle)
            phaseA -= shortCycle;
        if (phaseB >= shortCycle)
            phaseB -= shortCycle;
        if (phaseC >= shortCycle)
            phaseC -= shortCycle;
        if (phaseD >= shortCycle)
            phaseD -= shortCycle;
        if (phaseE >= shortCycle)
            phaseE -= shortCycle;
        if (bobPhaseA >= longCycle)
            bobPhaseA -= longCycle;
        if (bobPhaseB >= longCycle)
            bobPhaseB -= longCycle;
        if (bobPhaseC >= longCycle)
            bobPhaseC -= longCycle;
        if (bobPhaseD >= longCycle)
            bobPhaseD -= longCycle;
        if (bobPhaseE >= longCycle)
            bobPhaseE -= longCycle;

        // every fifth frame the two glow layers fade in or out a little
        frameCounter++;
        if (frameCounter % 5 == 0) {
            // The direction flips only after a bound has been passed, so the alpha overshoots
            // slightly. pulseA starting at 0.10 climbs for 24 steps (120 frames) to about 0.82,
            // then falls for 26 steps to about 0.04 before climbing again.
            float step = pulseAUp ? 0.03f : -0.03f;
            pulseA += step;
            if (pulseA > 0.80f)
                pulseAUp = false;
            else if (pulseA < 0.05f)
                pulseAUp = true;
            // pulseB follows the same rule from 0.15, so the two glow layers stay out of step.
            step = pulseBUp ? 0.03f : -0.03f;
            pulseB += step;
            if (pulseB > 0.80f)
                pulseBUp = false;
            else if (pulseB < 0.05f)
                pulseBUp = true;
        }
        // Opaque white leaves the background and sparkles untinted.
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0F);
        background.draw(gl);
        for (int i = 0; i < 3; i++) {
            this.sparkles[i].draw(gl);
        }
        gl.glPushMatrix();
        // With source-alpha blending, the alpha of the color set next fades the whole glow layer.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1.0F, 1.0F, 1.0F, pulseA);
        glowA.draw(gl);
        // Restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA and opaque white before anything else is drawn,
        // so the fade applies to glowA alone; the sprites drawn after it rely on this state.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        gl.glPopMatrix();
        gl.glPushMatrix();
        // The same fade for glowB, using its own alpha, pulseB.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1.0F, 1.0F, 1.0F, pulseB);
        glowB.draw(gl);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        gl.glPopMatrix();
        // The frame goes on top of the glows and under the logo and buttons.
        frame.draw(gl);
        
        gl.glPushMatrix();
        // The logo's y is getLongerSide() less its origin Y and menuTitleLogoY, the same
        // top-measured pattern that most of the buttons below use.
        gl.glTranslatef(
            Dimens.menuTitleLogoX,
            activity.getLongerSide() -
            titleLogo.getOriginY() - 
            Dimens.menuTitleLogoY, 
            0.0f
        );
        titleLogo.draw(gl);
        gl.glPopMatrix();
        
        
        gl.glPushMatrix();
        // phaseA / 4 shows each bubble frame for four draws; for example, phaseA 37 gives frame 9.
        int imageIndex = phaseA / 4;
        // This bubble takes classicButtonY as a direct y, without the getLongerSide() subtraction
        // that the other bubbles get.
        gl.glTranslatef(
            Dimens.menuAdvancedBubbleX, 
            classicButtonY, 
            0.0f
        );
        gl.glScalef(0.9f, 0.9f, 0.0f);
        bubbleImages[imageIndex].draw(gl);
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(
            Dimens.menuAdvancedButtonX, 
            advancedButtonY,
            0.0f
        );
        // Each button uses the bob counter with the same letter as its bubble. bobPhaseA 47 gives
        // index 5 and offset -5, the lowest point of the bob.
        float bob = bobOffsets[bobPhaseA / 8];
        gl.glTranslatef(0.0f, bob, 0.0f);
        // advancedPressed is set on ACTION_DOWN, so the pressed image shows for as long as the
        // finger is held.
        if (advancedPressed) {
            advancedButtonPressed.draw(gl);
        } else {
            advancedButton.draw(gl);
        }
        gl.glPopMatrix();

        gl.glPushMatrix();
        imageIndex = phaseB / 4;
        // Origin Y is multiplied by the same 0.85 as the scale below. That keeps the scaled bubble
        // menuClassicBubbleY from the longer side's edge.
        gl.glTranslatef(
            Dimens.menuClassicBubbleX, 
            activity.getLongerSide() - 
            bubbleImages[imageIndex].getOriginY() * 0.85f - 
            Dimens.menuClassicBubbleY, 
            0.0f
        );
        gl.glScalef(0.85f, 0.85f, 0.0f);
        bubbleImages[imageIndex].draw(gl);
        gl.glPopMatrix();
        gl.glPushMatrix();
        // The touch tests pass the same menuClassicButtonX/menuClassicButtonY pair to isInRect, so drawing and
        // hit testing move together.
        gl.glTranslatef(
            Dimens.menuClassicButtonX, 
            activity.getLongerSide() - 
            classicButtonPressed.getOriginY() - 
            Dimens.menuClassicButtonY, 
            0f
        );
        bob = bobOffsets[bobPhaseB / 8];
        gl.glTranslatef(0.0f, bob, 0.0f);
        if (classicPressed) {
            classicButtonPressed.draw(gl);
        } else {
            classicButton.draw(gl);
        }
        gl.glPopMatrix();
        
        gl.glPushMatrix();
        // Scale 0.75 here, with the origin Y multiplied by the same factor, as for the classic
        // bubble.
        imageIndex = phaseC / 4;
        gl.glTranslatef(
            Dimens.menuPickStyleBubbleX, 
            activity.getLongerSide() - 
            bubbleImages[imageIndex].getOriginY() * 0.75f - 
            Dimens.menuPickStyleBubbleY, 
            0.0f
        );
        gl.glScalef(0.75f, 0.75f, 0.0f);
        bubbleImages[imageIndex].draw(gl);
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(
            Dimens.menuPickStyleButtonX, 
            activity.getLongerSide() - 
            pickStyleButtonPressed.getOriginY() - 
            Dimens.menuPickStyleButtonY, 
            0.0f
        );
        bob = bobOffsets[bobPhaseC / 8];
        gl.glTranslatef(0.0f, bob, 0.0f);
        if (pickStylePressed) {
            pickStyleButtonPressed.draw(gl);
        } else {
            pickStyleButton.draw(gl);
        }
        gl.glPopMatrix();
        
        gl.glPushMatrix();
        imageIndex = phaseD / 4;
        // The share bubble's distance from the top comes from moreButtonY, which resetState sets
        // per screen size.
        gl.glTranslatef(
            Dimens.menuShareBubbleX, 
            activity.getLongerSide() - 
            bubbleImages[imageIndex].getOriginY() * 0.5f - 
            moreButtonY, 
            0.0f
        );
        gl.glScalef(0.5f, 0.5f, 0.0f);
        imageIndex = phaseD / 4;
        bubbleImages[imageIndex].draw(gl);
        gl.glPopMatrix();
        gl.glPushMatrix();
        // shareButtonY comes from resetState rather than straight from Dimens, because large
        // screens shift it by 50.
        gl.glTranslatef(
            Dimens.menuShareButtonX, 
            activity.getLongerSide() - 
            shareButtonPressed.getOriginY() - 
            shareButtonY, 
            0.0f
        );
        bob = bobOffsets[bobPhaseD / 8];
        gl.glTranslatef(0.0f, bob, 0.0f);
        // Scaling after the bob keeps the bob offset itself unscaled while the button grows by ten
        // percent about its translated origin.
        gl.glScalef(1.1f, 1.1f, 0.0f);
        if (sharePressed) {
            shareButtonPressed.draw(gl);
        } else {
            shareButton.draw(gl);
        }
        gl.glPopMatrix();
        
        gl.glPushMatrix();
        imageIndex = phaseE / 4;
        gl.glTranslatef(
            Dimens.menuMoreBubbleX, 
            activity.getLongerSide() - 
            bubbleImages[imageIndex].getOriginY() * 0.55f - 
            Dimens.menuMoreBubbleY, 
            0.0f
        );
        gl.glScalef(0.55f, 0.55f, 0.0f);
        bubbleImages[imageIndex].draw(gl);
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(
            Dimens.menuMoreButtonX, 
            activity.getLongerSide() - 
            morePressedButton.getOriginY() - 
            Dimens.menuMoreButtonY, 
            0.0f
        );
        bob = bobOffsets[bobPhaseE / 8];
        gl.glTranslatef(0.0f, bob, 0.0f);
        if (morePressed) {
            morePressedButton.draw(gl);
        } else {
            moreButton.draw(gl);
        }
        gl.glPopMatrix();
        
        gl.glPushMatrix();
        // Both toggles share optionsRowY, which is used directly, without the getLongerSide()
        // flip.
        gl.glTranslatef(Dimens.menuSoundToggleX, optionsRowY, 0.0f);
        // The image is chosen from the stored preference on every frame, so a change saved in
        // onTouch shows on the next draw.
        if (!GamePrefs.isMusicEnabled(activity)) {
            soundOff.draw(gl);
        } else {
            soundOn.draw(gl);
        }
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(Dimens.menuOptionToggleX, optionsRowY, 0.0f);
        // A stored value of 0 means off; any other value shows the on image.
        if (GamePrefs.getBackgroundSound(activity) == 0) {
            backgroundMusicOff.draw(gl);
        } else {
            backgroundMusicOn.draw(gl);
        }
        gl.glPopMatrix();
        // The backdrop is drawn untranslated and first, so it covers the menu; the panel then goes
        // on top of it at exitDialogPanelX, exitDialogPanelY.
        if (exitDialogShown) {
            exitDialogBackdrop.draw(gl);
            gl.glPushMatrix();
            gl.glTranslatef(
                Dimens.exitDialogPanelX, 
                Dimens.exitDialogPanelY, 
                0.0f
            );
            exitDialogPanel.draw(gl);
            gl.glPopMatrix();
        }
    }
    
    /**
     * Returns the menu to a fresh state: it clears the press flags, restarts the animation at
     * random points and rebuilds the layout values and sparkles. It reads screen size, aspect
     * ratio and longer side from the activity, so those must already be valid when it runs.
     */
    public final void resetState() {
        morePressed = false;
        sharePressed = false;
        pickStylePressed = false;
        classicPressed = false;
        advancedPressed = false;
        soundTogglePending = false;
        // nextInt(16) gives 0 to 15. That puts each bubble on frame 0 to 3 and each bob at index 0
        // or 1, so the five start staggered but near the beginning of their cycles.
        phaseA = random.nextInt(16);
        phaseB = random.nextInt(16);
        phaseC = random.nextInt(16);
        phaseD = random.nextInt(16);
        phaseE = random.nextInt(16);
        // Each bob counter starts equal to its frame counter; the two drift apart because they
        // wrap at 128 and 64.
        bobPhaseA = phaseA;
        bobPhaseB = phaseB;
        bobPhaseC = phaseC;
        bobPhaseD = phaseD;
        bobPhaseE = phaseE;
        pulseA = 0.10f;
        pulseB = 0.15f;
        pulseAUp = true;
        pulseBUp = true;
        frameCounter = 0;
        // Small screens (0) and large screens (1) scale most of these y values by the aspect
        // ratio. Any other value leaves the fields as they were, which is 0 on the first call.
        if (activity.getScreenSize() == 0) {
            advancedButtonY = Dimens.menuAdvancedButtonYSmall * activity.getAspectRatio();
            optionsRowY = Dimens.menuOptionsRowYSmall * activity.getAspectRatio();
            shareButtonY = Dimens.menuShareButtonY;
            moreButtonY = Dimens.menuShareBubbleYSmall;
            classicButtonY = Dimens.menuAdvancedBubbleYSmall * activity.getAspectRatio();
        } else if (activity.getScreenSize() == 1) {
            advancedButtonY = Dimens.menuAdvancedButtonYLarge * activity.getAspectRatio();
            optionsRowY = Dimens.menuOptionsRowYLarge * activity.getAspectRatio();
            // Large screens move the share button by 50 and the share bubble by 27 on top of their
            // Dimens values.
            shareButtonY = Dimens.menuShareButtonY + 50;
            moreButtonY = Dimens.menuShareBubbleYLarge + 27;
            classicButtonY = Dimens.menuAdvancedBubbleYLarge * activity.getAspectRatio();
        }
        // A longer side of exactly 1280 replaces four values with fixed offsets that are not
        // multiplied by the aspect ratio. shareButtonY keeps the value chosen above, and
        // moreButtonY here is based on menuShareButtonY + 25.
        if (activity.getLongerSide() == 1280) {
            advancedButtonY = Dimens.menuAdvancedButtonYLarge - 100;
            optionsRowY = Dimens.menuOptionsRowYLarge - 90;
            classicButtonY = Dimens.menuAdvancedBubbleYLarge - 113;
            moreButtonY = Dimens.menuShareButtonY + 25;
        }
        // New BezierSprite objects replace any earlier ones, and restart starts each path afresh.
        for (int i = 0; i < 3; i++) {
            sparkles[i] = new BezierSprite(this.resources);
            sparkles[i].restart();
        }
    }
    
    /**
     * Advances each of the three sparkles by one step. draw calls it once per frame, so any other
     * call moves them an extra step.
     */
    public final void updateSparkles() {
        for (int i = 0; i < 3; i++)
            sparkles[i].update();
    }

    /**
     * Returns true for every event while the menu is showing. In the exit dialog only ACTION_UP is
     * consumed; other actions return false, so the view's own touch handling receives them.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent m) {
        boolean handled = true;
        if (!exitDialogShown) {
            float x, y;
            // getAction() is compared directly, so only plain down and up are handled; every other
            // action falls through to default.
            switch (m.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = m.getX();
                    y = m.getY();
                    // Buttons are tested in a fixed order and the first hit wins, so this
                    // ACTION_DOWN sets at most one press flag.
                    if (BubbleActivity.isInRect(
                        x, 
                        y, 
                        Dimens.menuClassicButtonX,
                        Dimens.menuClassicButtonY,
                        classicButtonPressed
                    )) {
                        classicPressed = true;
                    } else if (BubbleActivity.isInRect(
                        x, 
                        y, 
                        Dimens.menuAdvancedButtonX,
                        activity.getLongerSide() - 
                            advancedButtonPressed.getOriginY() - 
                            advancedButtonY,
                        advancedButtonPressed
                    )) {
                        advancedPressed = true;
                    } else if (BubbleActivity.isInRect(
                        x,
                        y,
                        Dimens.menuPickStyleButtonX,
                        Dimens.menuPickStyleButtonY,
                        pickStyleButtonPressed
                    )) {
                        pickStylePressed = true;
                    } else if (BubbleActivity.isInRect(
                        x,
                        y,
                        Dimens.menuShareButtonX,
                        shareButtonY,
                        shareButtonPressed
                    )) {
                        sharePressed = true;
                    } else if (BubbleActivity.isInRect(
                        x,
                        y,
                        Dimens.menuMoreButtonX,
                        Dimens.menuMoreButtonY,
                        morePressedButton
                    )) {
                        morePressed = true;
                    } else if (x >= Dimens.menuSoundToggleX &&
                            y <= activity.getLongerSide() - optionsRowY) {
                        // This area is checked only against its left edge and one y bound, and it
                        // is tested before the background music toggle.
                        soundTogglePending = true;
                    } else if (x >= Dimens.menuOptionToggleX &&
                            x <= Dimens.menuOptionToggleMaxX &&
                            y <= activity.getLongerSide() - optionsRowY) {
                        backgroundMusicTogglePending = true;
                    } else {
                        // A touch on none of the areas clears every press and pending flag, so a
                        // later release cannot fire an earlier press.
                        backgroundMusicTogglePending = false;
                        soundTogglePending = false;
                        morePressed = false;
                        sharePressed = false;
                        pickStylePressed = false;
                        classicPressed = false;
                        advancedPressed = false;
                    }
                break;
                case MotionEvent.ACTION_UP:
                    x = m.getX();
                    y = m.getY();
                    // A button fires only if its flag was set on ACTION_DOWN and the finger is
                    // released inside the same rectangle.
                    if (classicPressed && BubbleActivity.isInRect(
                            x,
                            y,
                            Dimens.menuClassicButtonX,
                            Dimens.menuClassicButtonY,
                            classicButtonPressed
                    )) {
                        // Each menu button calls dispatchBubble and then hands the choice to the
                        // handler by message id; the scene itself does not switch screens.
                        activity.dispatchBubble(Styles.DETERMINE);
                        handler.sendMessage(
                            this.handler.obtainMessage(
                                R.id.msg_classic
                            )
                        );
                    } else if (advancedPressed && BubbleActivity.isInRect(
                            x,
                            y,
                            Dimens.menuAdvancedButtonX,
                            activity.getLongerSide() -
                                advancedButtonPressed.getOriginY() -
                                advancedButtonY,
                            advancedButtonPressed
                    )) {
                        activity.dispatchBubble(Styles.DETERMINE);
                        handler.sendMessage(
                            this.handler.obtainMessage(
                                R.id.msg_advanced
                            )
                        );
                    } else if (pickStylePressed && BubbleActivity.isInRect(
                            x,
                            y,
                            Dimens.menuPickStyleButtonX,
                            Dimens.menuPickStyleButtonY,
                            pickStyleButtonPressed
                    )) {
                        activity.dispatchBubble(Styles.DETERMINE);
                        handler.sendMessage(
                            this.handler.obtainMessage(
                                R.id.msg_pickstyle
                            )
                        );
                    } else if (sharePressed && BubbleActivity.isInRect(
                            x,
                            y,
                            Dimens.menuShareButtonX,
                            shareButtonY,
                            shareButtonPressed
                    )) {
                        activity.dispatchBubble(Styles.DETERMINE);
                        handler.sendMessage(
                            this.handler.obtainMessage(
                                R.id.msg_share
                            )
                        );
                    } else if (morePressed && BubbleActivity.isInRect(
                            x,
                            y,
                            Dimens.menuMoreButtonX,
                            Dimens.menuMoreButtonY,
                            morePressedButton
                    )) {
                        activity.dispatchBubble(Styles.DETERMINE);
                        handler.sendMessage(
                            this.handler.obtainMessage(
                                R.id.msg_more
                            )
                        );
                    } else if (this.soundTogglePending &&
                            x >= Dimens.menuSoundToggleX &&
                            y <= activity.getLongerSide() - optionsRowY) {
                        // Turning music off also calls stopAllSoundEffects; turning it on only saves
                        // the preference.
                        if (GamePrefs.isMusicEnabled(activity)) {
                            GamePrefs.setMusicEnabled(activity, false);
                            BubbleActivity.stopAllSoundEffects();
                        } else {
                            GamePrefs.setMusicEnabled(activity, true);
                        }
                        // Cleared after use, so a second release without a new press does nothing.
                        soundTogglePending = false;
                        activity.dispatchBubble(Styles.DETERMINE);
                    } else if (backgroundMusicTogglePending &&
                            x >= Dimens.menuOptionToggleX &&
                            x <= Dimens.menuOptionToggleMaxX &&
                            y <= activity.getLongerSide() - optionsRowY) {
                        // The level is unloaded before the preference is cleared. When switching
                        // on, the preference is saved before playBackgroundMusic runs.
                        if (GamePrefs.getBackgroundSound(activity) != 0) {
                            activity.stopBackgroundMusic();
                            GamePrefs.setBackgroundSound(activity, 0);
                        } else {
                            GamePrefs.setBackgroundSound(activity, 1);
                            activity.playBackgroundMusic();
                        }
                        backgroundMusicTogglePending = false;
                        activity.dispatchBubble(Styles.DETERMINE);
                    } else {
                        // Any other release, including one outside the pressed button, cancels all
                        // presses without acting.
                        backgroundMusicTogglePending = false;
                        soundTogglePending = false;
                        morePressed = false;
                        sharePressed = false;
                        pickStylePressed = false;
                        classicPressed = false;
                        advancedPressed = false;
                    }
                break;
                default:
                break;
            }
        } else {
            // exit dialog
            switch (m.getAction()) {
                // The dialog reacts only on release; every other action, a press included, is left
                // unconsumed.
                case MotionEvent.ACTION_UP:
                    {
                        float x = m.getX();
                        float y = m.getY();
                        // X bounds are offsets from exitDialogPanelX, the panel's drawn x. Both answers
                        // share one vertical band, measured from the panel's drawn top.
                        if (x >= Dimens.exitDialogPanelX + Dimens.exitDialogYesMinX &&
                                x <= Dimens.exitDialogPanelX + Dimens.exitDialogYesMaxX &&
                                y >= activity.getLongerSide() - this.exitDialogPanel.getOriginY() - 
                                    Dimens.exitDialogPanelY + Dimens.exitDialogButtonMinY &&
                                y <= activity.getLongerSide() - this.exitDialogPanel.getOriginY() - 
                                    Dimens.exitDialogPanelY + Dimens.exitDialogButtonMaxY) {
                            // yes
                            activity.dispatchBubble(Styles.DETERMINE);
                            // Music is stopped explicitly before finish() ends the activity.
                            activity.stopBackgroundMusic();
                            activity.finish();
                        } else if (x >= Dimens.exitDialogPanelX + Dimens.exitDialogNoMinX &&
                                x <= Dimens.exitDialogPanelX + Dimens.exitDialogNoMaxX &&
                                y >= activity.getLongerSide() -
                                    this.exitDialogPanel.getOriginY() - 
                                        Dimens.exitDialogPanelY + Dimens.exitDialogButtonMinY &&
                                y <= activity.getLongerSide() - 
                                    this.exitDialogPanel.getOriginY() - 
                                        Dimens.exitDialogPanelY + Dimens.exitDialogButtonMaxY) {
                            // no
                            activity.dispatchBubble(Styles.DETERMINE);
                            // Hiding the dialog hands drawing and touch handling back to the menu
                            // from the next frame and event. A release outside both answers leaves
                            // the dialog open.
                            exitDialogShown = false;
                        }
                    }
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        return handled;
    }

}
