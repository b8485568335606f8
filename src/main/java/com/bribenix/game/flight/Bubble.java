/*
 * Models one bubble on an offset-row board of 120 cells, from aiming and flight through settling,
 * removal and drawing. After launch, update works out the shot position from elapsed time and
 * folds it at the side walls. It searches the board once per wall segment for the first bubble the
 * path passes close to, picks a neighbouring cell from the contact angle, and settles there
 * through settleAt. settleAt writes the bubble into the board array, runs the static match and
 * group finders shared by all instances, sends removed bubbles to the board's flying list with
 * motion Down, and starts bounce waves in nearby bubbles. draw plays the per-state removal
 * animation and bounce for one frame, and init or initAt must run first because they supply the
 * image table and sprites.
 */
package com.bribenix.game.flight;

import com.bribenix.game.bubble.BubbleImageTable;
import com.bribenix.game.bubble.BubbleLevelScreen;
import com.bribenix.game.bubble.BubbleRenderer;
import com.bribenix.game.opengl.Sprite;
import com.bribenix.game.opengl.SpriteCache;
import com.bribenix.game.opengl.layout.ScaleMode;
import com.bribenix.game.settings.Dimens;
import com.bribenix.game.settings.GameSettings;
import com.bribenix.game.settings.Styles;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class Bubble implements Cloneable {

   /**
    * One generator is shared by every bubble, for fall speeds, bounce sizes and random colour
    * picks.
    */
   private static Random random = new Random();
   /**
    * These three helpers are static and are replaced by each constructor call, so every bubble
    * uses the board given to the most recent constructor.
    */
   private static MatchResolver matchFinder;
   private static BubbleGroupFinder dropFinder;
   private static BubblePositioner positions;
   /**
    * Read in draw, where only this bubble shows the overlay for a pending effect on its first
    * COLLIDE frame.
    */
   public static Bubble lastFiredBubble;
   private BubbleRenderer scene;
   private BubbleLevelScreen board;
   /**
    * Board cell 0-119. settleAt uses it to clear the slot, so it must match the bubble's place in
    * getBoardBubbles.
    */
   private int index;
   /**
    * -1 means no colour sprite is drawn. Otherwise it also indexes sameSprites, so it must stay
    * within 0-7.
    */
   private int colorIndex;
   private BubblePhase motion;
   /**
    * Marks the first frame of both the COLLIDE flight and the drop fall, where draw records start
    * time, start point and speed.
    */
   private boolean firstCollide;
   private boolean done;
   private Sprite sprite;
   private Sprite overlaySprite;
   private Sprite failSprite;
   private Sprite centerSprite;
   private Sprite flashSprite;
   private Sprite overFlashSprite;
   /**
    * -1 selects a straight vertical fall with a random speed in the COLLIDE branch of draw. Any
    * other value is used as a direction in degrees.
    */
   private float launchAngle;
   private float launchSpeed;
   private boolean launched;
   private BubbleFlag state;
   private float slope;
   private float angleDeg;
   private float dropLimitY;
   private float launchY;
   private long launchTime;
   private long nowTime;
   private long elapsed;
   private float posX;
   private float posY;
   private float startX;
   private float startY;
   private float velocityX;
   private float velocityY;
   private long startTime;
   private long currentTime;
   /**
    * Values of 14 and up are special kinds, compared as a BubbleType ordinal plus 14. They carry
    * an overlay sprite.
    */
   private int kind;
   private BubbleImageTable atlas;
   private int bombFrame;
   /**
    * Counts the frames in which the drop fall is re-anchored. The fall itself starts only once
    * this passes 3.
    */
   private int dropFrames;
   private int fireFrame;
   private int withFrame;
   private int sameFrame;
   /**
    * The shot settles once posY reaches snapThreshold while snapIndex holds a found cell.
    */
   private float snapThreshold;
   private int snapIndex;
   /**
    * Scratch buffers filled by neighborsOf and reused on every settle.
    */
   private int[] neighbors;
   private int[] secondNeighbors;
   /**
    * Push directions in the same order as the neighborsOf output, so each neighbour moves away
    * from the centre.
    */
   private int[] bounceAngles;
   private boolean bouncing;
   /**
    * Wave size selector: 1, 2 or 3 picks the matching Dimens bounce height and step in draw.
    */
   private float bounceKind;
   private boolean bounceStarting;
   private int bounceAngle;
   private float bounceMax;
   private float bounceStep;
   private float bounceOffset;
   private boolean bounceUp;
   private float bounceY;
   private float bounceX;
   private boolean visible;
   private float scale;
   private float baseScale;
   private Sprite[] bombSprites;
   private Sprite[] fireSprites;
   private Sprite[] sameSprites;
   private Sprite withSprite;
   private SpriteCache spriteFactory;
   private boolean effectPending;
   private float overlayOffsetX;
   /**
    * One flag per wall-bounce segment of the current shot, so bounceCount in update must stay
    * below 10.
    */
   private boolean[] visitedSteps;
   private boolean loaded;
   private boolean leftWallArmed;
   private boolean rightWallArmed;

   /**
    * Each bubble gets its own SpriteCache. The static helpers are rebuilt here for the given
    * board.
    */
   public Bubble(BubbleRenderer renderer, BubbleLevelScreen board) {
      this.spriteFactory = new SpriteCache();
      this.kind = 0;
      this.angleDeg = 0.0F;
      this.slope = 0.0F;
      this.launched = false;
      this.done = false;
      this.bombFrame = 0;
      this.fireFrame = 0;
      this.withFrame = 0;
      this.sameFrame = 0;
      this.firstCollide = true;
      this.visible = true;
      // Together with snapIndex -1, this keeps update from settling the bubble until its collision
      // search has found a target cell.
      this.snapThreshold = Dimens.snapStartY;
      this.snapIndex = -1;
      this.neighbors = new int[]{-1, -1, -1, -1, -1, -1};
      this.secondNeighbors = new int[]{-1, -1, -1, -1, -1, -1};
      // With the formula in draw, angle 0 on the left neighbour (out[2]) gives a negative x
      // offset. Angle 180 on the right neighbour (out[3]) gives a positive one.
      this.bounceAngles = new int[]{60, 120, 0, 180, -60, -120};
      this.bouncing = false;
      this.bounceUp = true;
      this.bounceOffset = 0.0F;
      this.bounceY = 0.0F;
      this.bounceX = 0.0F;
      this.bounceKind = 0.0F;
      this.bounceStarting = true;
      this.bounceAngle = 0;
      this.bounceMax = 0.0F;
      this.bounceStep = 0.0F;
      this.scale = 1.0F;
      this.baseScale = 1.0F;
      this.bombSprites = new Sprite[7];
      this.fireSprites = new Sprite[7];
      this.sameSprites = new Sprite[8];
      this.effectPending = false;
      this.overlayOffsetX = 0.0F;
      this.visitedSteps = new boolean[10];
      this.loaded = false;
      this.leftWallArmed = true;
      this.rightWallArmed = true;
      this.scene = renderer;
      this.board = board;
      positions = new BubblePositioner(board);
      matchFinder = new MatchResolver(board);
      dropFinder = new BubbleGroupFinder(board);
   }

   /**
    * Fixes the bubble into a board cell and resolves the shot. A match of 3 or more, or a Fire
    * kind, removes the matched bubbles plus every bubble outside the group that findAttached
    * returns. Otherwise a With bubble takes on a colour and the special kind is cleared.
    * Neighbours then get bounce waves, and the board is marked for a swap.
    */
   private void settleAt(int position) {
      this.launched = false;
      this.motion = BubblePhase.Adhesion;
      this.state = BubbleFlag.ON;
      this.index = position;
      float[] coords = positions.getPosition(position);
      this.posX = coords[0];
      this.posY = coords[1];
      this.board.getBoardBubbles()[position] = this;
      // Only coloured bubbles, or a With bubble that has no colour yet, go through matching.
      if(this.colorIndex >= 0 || this.kind == BubbleType.With.ordinal() + 14) {
         if(matchFinder.resolve(this) >= 3 || this.kind == BubbleType.Fire.ordinal() + 14) {
            ArrayList matched = matchFinder.getMatched();
            // The bubbles returned here are the ones kept. The loop below treats every other board
            // bubble as loose.
            ArrayList connected = dropFinder.findAttached(matched);

            // Every board bubble that is neither matched nor in the group from findAttached is
            // flagged DROP and added to matched, so it is removed along with them.
            for(int i = 0; i < 120; ++i) {
               if(this.board.getBoardBubbles()[i] != null && !connected.contains(this.board.getBoardBubbles()[i]) && !matched.contains(this.board.getBoardBubbles()[i])) {
                  matched.add(this.board.getBoardBubbles()[i]);
                  this.board.getBoardBubbles()[i].state = BubbleFlag.DROP;
               }
            }

            // The pending colours are rebuilt from the distinct non-negative colours of the kept
            // group. A later With bubble with no coloured neighbour draws its colour from this
            // list.
            this.board.getPendingColors().clear();

            int i;
            for(i = 0; i < connected.size(); ++i) {
               if(!this.board.getPendingColors().contains(Integer.valueOf(((Bubble)connected.get(i)).colorIndex)) && ((Bubble)connected.get(i)).colorIndex >= 0) {
                  this.board.getPendingColors().add(Integer.valueOf(((Bubble)connected.get(i)).colorIndex));
               }
            }

            // Motion Down hands each removed bubble to draw's removal animation, chosen by its
            // state. The board slot is emptied through the bubble's own index.
            for(i = 0; i < matched.size(); ++i) {
               Bubble removed = (Bubble)matched.get(i);
               removed.motion = BubblePhase.Down;
               this.board.getFlyingBubbles().add(this.board.getBoardBubbles()[removed.index]);
               this.board.getBoardBubbles()[removed.index] = null;
            }
         } else {
            // No match, so a With bubble adopts the colour of the first occupied neighbour in
            // neighborsOf order. Failing that it takes a random pending colour, and failing that
            // colour 1.
            if(this.kind == BubbleType.With.ordinal() + 14) {
               neighborsOf(this.index, this.neighbors);
               int i;
               int neighbor;
               for(i = 0; i < 6; ++i) {
                  if(this.neighbors[i] < 120 && this.neighbors[i] >= 0) {
                     neighbor = this.neighbors[i];
                     if(this.board.getBoardBubbles()[neighbor] != null) {
                        this.colorIndex = this.board.getBoardBubbles()[neighbor].colorIndex;
                        break;
                     }
                  }
               }

               if(this.colorIndex == -1 && this.board.getPendingColors().size() > 0) {
                  i = random.nextInt(this.board.getPendingColors().size());
                  this.colorIndex = ((Integer)this.board.getPendingColors().get(i)).intValue();
               }

               if(this.colorIndex == -1) {
                  this.colorIndex = 1;
               }

               if(this.colorIndex != -1) {
                  this.sprite = this.spriteFactory.getSprite(this.atlas, this.colorIndex, ScaleMode.KeepRatio);
               }
            }

            // Any special kind except Stone becomes a plain bubble after a shot that removed
            // nothing.
            if(this.kind != BubbleType.Stone.ordinal() + 14) {
               this.kind = 0;
            }

            // After a shot with no removal, every bubble left on the board goes back to state ON.
            for(int i = 0; i < 120; ++i) {
               if(this.board.getBoardBubbles()[i] != null) {
                  this.board.getBoardBubbles()[i].state = BubbleFlag.ON;
               }
            }
         }
      }

      // Bounces start only if this bubble is still ON.
      if(this.state == BubbleFlag.ON) {
         neighborsOf(this.index, this.neighbors);

         for(int i = 0; i < 6; ++i) {
            if(this.neighbors[i] < 120 && this.neighbors[i] >= 0 && this.board.getBoardBubbles()[this.neighbors[i]] != null) {
               // The first ring gets wave 1. Each second-ring bubble gets wave 2 in the direction
               // of the first-ring bubble it was reached through. Second-ring bubbles already
               // bouncing are skipped, so a bubble reached twice keeps its first push.
               this.board.getBoardBubbles()[this.neighbors[i]].startBounce(1, this.bounceAngles[i]);
               neighborsOf(this.neighbors[i], this.secondNeighbors);

               for(int j = 0; j < 6; ++j) {
                  if(this.secondNeighbors[j] < 120 && this.secondNeighbors[j] >= 0 && this.board.getBoardBubbles()[this.secondNeighbors[j]] != null && !this.board.getBoardBubbles()[this.secondNeighbors[j]].bouncing) {
                     this.board.getBoardBubbles()[this.secondNeighbors[j]].startBounce(2, this.bounceAngles[i]);
                  }
               }
            }
         }
      }

      // Runs on every settle, whether or not anything was removed.
      this.board.markSwapPending();
   }

   /**
    * Only records the wave. draw starts the motion on the bubble's next visible frame and takes
    * its size from waveType.
    */
   private void startBounce(int waveType, int deflectAngle) {
      this.bouncing = true;
      this.bounceKind = waveType;
      this.bounceAngle = deflectAngle;
   }

   // Each block of 17 cells holds a line of 9 (0-8) and a shifted line of 8 (9-16);
   // -1 marks a neighbour that lies off the board edge.
   private static void neighborsOf(int center, int[] out) {
      // Example: centre 20 is column 3 of the long line in block 1, giving 11 and 12 above, 19 and
      // 21 beside, and 28 and 29 below. The results are not clamped to 0-119 (centre 3 gives -6
      // and -5), so callers check the range.
      out[0] = center - 9;
      out[1] = center - 8;
      out[2] = center - 1;
      out[3] = center + 1;
      out[4] = center + 8;
      out[5] = center + 9;
      int col = center % 17;
      // Columns 0 and 8 are the ends of a long line and lose all three neighbours on that side.
      // Columns 9 and 16 end the shorter line and lose only their neighbour on the same line.
      if(col == 0) {
         out[0] = -1;
         out[2] = -1;
         out[4] = -1;
      } else if(col == 8) {
         out[1] = -1;
         out[3] = -1;
         out[5] = -1;
      } else if(col == 9) {
         out[2] = -1;
      } else if(col == 16) {
         out[3] = -1;
      }
   }

   @Override
   public final Bubble clone() {
      Bubble copy = null;

      try {
         copy = (Bubble)super.clone();
         copy.visitedSteps[0] = false;
         copy.visitedSteps[1] = false;
         copy.visitedSteps[2] = false;
         copy.visitedSteps[3] = false;
         copy.visitedSteps[4] = false;
         copy.visitedSteps[5] = false;
         copy.visitedSteps[6] = false;
         copy.visitedSteps[7] = false;
         copy.visitedSteps[8] = false;
         copy.visitedSteps[9] = false;
      } catch (CloneNotSupportedException e) {
         e.printStackTrace();
      }

      return copy;
   }

   public final void setAngle(float angle) {
      this.angleDeg = angle;
   }

   public final void setPosition(float px, float py) {
      this.posX = px;
      this.posY = py;
   }

   /**
    * Sets up the bubble's look and flight constants. The scene must already be set by the
    * constructor because its activity is read here. A colour of -1 skips the base sprite.
    */
   public final void init(BubbleImageTable imageSet, int color, int kindId, BubblePhase phase, float px, float py) {
      this.atlas = imageSet;
      this.colorIndex = color;
      this.kind = kindId;
      this.motion = phase;
      this.posX = px;
      this.posY = py;
      if(color != -1) {
         this.sprite = this.spriteFactory.getSprite(this.atlas, color, ScaleMode.KeepRatio);
      }

      // Special kinds draw an overlay sprite whose atlas entry is the kind id itself.
      if(this.kind >= 14) {
         this.overlaySprite = this.spriteFactory.acquireSprite(this.atlas, this.kind, ScaleMode.KeepRatio);
      }

      this.failSprite = this.spriteFactory.getSprite(this.atlas, 56, ScaleMode.KeepRatio);
      this.flashSprite = this.spriteFactory.getSprite(this.atlas, 59, ScaleMode.KeepRatio);
      this.overFlashSprite = this.spriteFactory.getSprite(this.atlas, 57, ScaleMode.KeepRatio);
      // For screen sizes other than 0 or 1, dropLimitY and launchY keep their earlier values.
      if(this.scene.getActivity().getScreenSize() == 0) {
         this.dropLimitY = Dimens.dropLimitYLayout0;
         this.launchY = Dimens.launchYLayout0;
      } else if(this.scene.getActivity().getScreenSize() == 1) {
         this.dropLimitY = Dimens.dropLimitYLayout1;
         this.launchY = Dimens.launchYLayout1;
      }

      // A longer side of 1280 lowers dropLimitY by 40, which lowers the top-line snap threshold in
      // update by the same amount.
      if(this.scene.getActivity().getLongerSide() == 1280) {
         this.dropLimitY -= 40.0F;
      }

      this.effectPending = false;
      // The bomb and fire tables hold 7 frames each, played in order by the BOMB_CENTER and
      // FIRE_CENTER animations. sameSprites is indexed by colorIndex.
      this.bombSprites[0] = this.spriteFactory.getSprite(this.atlas, 10, ScaleMode.KeepRatio);
      this.bombSprites[1] = this.spriteFactory.getSprite(this.atlas, 11, ScaleMode.KeepRatio);
      this.bombSprites[2] = this.spriteFactory.getSprite(this.atlas, 12, ScaleMode.KeepRatio);
      this.bombSprites[3] = this.spriteFactory.getSprite(this.atlas, 13, ScaleMode.KeepRatio);
      this.bombSprites[4] = this.spriteFactory.getSprite(this.atlas, 60, ScaleMode.KeepRatio);
      this.bombSprites[5] = this.spriteFactory.getSprite(this.atlas, 86, ScaleMode.KeepRatio);
      this.bombSprites[6] = this.spriteFactory.getSprite(this.atlas, 9, ScaleMode.KeepRatio);
      this.fireSprites[0] = this.spriteFactory.getSprite(this.atlas, 41, ScaleMode.KeepRatio);
      this.fireSprites[1] = this.spriteFactory.getSprite(this.atlas, 42, ScaleMode.KeepRatio);
      this.fireSprites[2] = this.spriteFactory.getSprite(this.atlas, 43, ScaleMode.KeepRatio);
      this.fireSprites[3] = this.spriteFactory.getSprite(this.atlas, 44, ScaleMode.KeepRatio);
      this.fireSprites[4] = this.spriteFactory.getSprite(this.atlas, 45, ScaleMode.KeepRatio);
      this.fireSprites[5] = this.spriteFactory.getSprite(this.atlas, 46, ScaleMode.KeepRatio);
      this.fireSprites[6] = this.spriteFactory.getSprite(this.atlas, 47, ScaleMode.KeepRatio);
      this.sameSprites[0] = this.spriteFactory.getSprite(this.atlas, 92, ScaleMode.KeepRatio);
      this.sameSprites[1] = this.spriteFactory.getSprite(this.atlas, 93, ScaleMode.KeepRatio);
      this.sameSprites[2] = this.spriteFactory.getSprite(this.atlas, 94, ScaleMode.KeepRatio);
      this.sameSprites[3] = this.spriteFactory.getSprite(this.atlas, 95, ScaleMode.KeepRatio);
      this.sameSprites[4] = this.spriteFactory.getSprite(this.atlas, 96, ScaleMode.KeepRatio);
      this.sameSprites[5] = this.spriteFactory.getSprite(this.atlas, 97, ScaleMode.KeepRatio);
      this.sameSprites[6] = this.spriteFactory.getSprite(this.atlas, 98, ScaleMode.KeepRatio);
      this.sameSprites[7] = this.spriteFactory.getSprite(this.atlas, 99, ScaleMode.KeepRatio);
      this.withSprite = this.spriteFactory.getSprite(this.atlas, 19, ScaleMode.KeepRatio);
   }

   /**
    * Places a plain bubble (kind 0, state NORMAL) at a board cell. It relies on the static
    * positioner, so a constructor must have run first.
    */
   public final void initAt(BubbleImageTable imageSet, int color, BubblePhase phase, int position) {
      this.state = BubbleFlag.NORMAL;
      this.index = position;
      float[] coords = positions.getPosition(position);
      this.posX = coords[0];
      this.posY = coords[1];
      this.init(imageSet, color, 0, phase, this.posX, this.posY);
   }

   public final void setState(BubbleFlag flag) {
      this.state = flag;
   }

   public final void setMotion(BubblePhase phase) {
      this.motion = phase;
   }

   /**
    * Advances and draws one frame. Removal animations move only while not paused and with motion
    * Down. The bounce moves whenever the bubble is visible, and the bomb and fire centre effects
    * are drawn even when it is hidden.
    */
   public final void draw(GL10 gl) {
      // Textures are uploaded once per bubble, on its first draw, because the GL handle exists
      // only here. Mode 1 also uploads the special-effect frames.
      if(!this.loaded) {
         if(this.scene.getActivity().getMode() == 1) {
            this.atlas.getTexture(16).load(gl);
            this.atlas.getTexture(10).load(gl);
            this.atlas.getTexture(11).load(gl);
            this.atlas.getTexture(12).load(gl);
            this.atlas.getTexture(13).load(gl);
            this.atlas.getTexture(60).load(gl);
            this.atlas.getTexture(86).load(gl);
            this.atlas.getTexture(9).load(gl);
            this.atlas.getTexture(20).load(gl);
            this.atlas.getTexture(41).load(gl);
            this.atlas.getTexture(42).load(gl);
            this.atlas.getTexture(43).load(gl);
            this.atlas.getTexture(44).load(gl);
            this.atlas.getTexture(45).load(gl);
            this.atlas.getTexture(46).load(gl);
            this.atlas.getTexture(47).load(gl);
            this.atlas.getTexture(18).load(gl);
            this.atlas.getTexture(92).load(gl);
            this.atlas.getTexture(93).load(gl);
            this.atlas.getTexture(94).load(gl);
            this.atlas.getTexture(95).load(gl);
            this.atlas.getTexture(96).load(gl);
            this.atlas.getTexture(97).load(gl);
            this.atlas.getTexture(98).load(gl);
            this.atlas.getTexture(99).load(gl);
            this.atlas.getTexture(17).load(gl);
            this.atlas.getTexture(19).load(gl);
         }

         this.atlas.getTexture(1).load(gl);
         this.atlas.getTexture(4).load(gl);
         this.atlas.getTexture(0).load(gl);
         this.atlas.getTexture(2).load(gl);
         this.atlas.getTexture(3).load(gl);
         this.atlas.getTexture(5).load(gl);
         this.atlas.getTexture(7).load(gl);
         this.atlas.getTexture(6).load(gl);
         this.loaded = true;
      }

      if(!this.scene.isPaused() && this.motion == BubblePhase.Down) {
         int step;
         // bombFrame is incremented before use, so it runs from 1. Frames 1-3 map to step 0-1 and
         // show sprite 0, frames 4-7 show sprite 1, and so on up to frames 24-27 with sprite 6.
         // Frame 28 gives step 14, which finishes the animation.
         if(this.state == BubbleFlag.BOMB_CENTER) {
            ++this.bombFrame;
            if(this.bombFrame == 1 && this.effectPending) {
               this.scene.showOverlay(Styles.FONT);
            }

            step = this.bombFrame / 2;
            switch(step) {
            case 0:
            case 1:
               this.centerSprite = this.bombSprites[0];
               this.visible = false;
               break;
            case 2:
            case 3:
               this.centerSprite = this.bombSprites[1];
               break;
            case 4:
            case 5:
               this.centerSprite = this.bombSprites[2];
               break;
            case 6:
            case 7:
               this.centerSprite = this.bombSprites[3];
               break;
            case 8:
            case 9:
               this.centerSprite = this.bombSprites[4];
               break;
            case 10:
            case 11:
               this.centerSprite = this.bombSprites[5];
               break;
            case 12:
            case 13:
               this.centerSprite = this.bombSprites[6];
               break;
            default:
               this.centerSprite = null;
               this.done = true;
               this.bombFrame = 0;
            }
         } else if(this.state == BubbleFlag.BOMB && !this.done) {
            ++this.bombFrame;
            if(this.bombFrame >= 16) {
               this.visible = false;
            }

            if(this.bombFrame >= 28) {
               this.done = true;
               this.bombFrame = 0;
            }
         } else if(this.state != BubbleFlag.DROP && this.state != BubbleFlag.STONE) {
            if(this.state != BubbleFlag.LEFT && this.state != BubbleFlag.LEFT_START && this.state != BubbleFlag.RIGHT) {
               // A With bubble shows its own sprite for three frames, then flies off as COLLIDE.
               if(this.state == BubbleFlag.WITH) {
                  this.sprite = this.withSprite;
                  this.overlaySprite = null;
                  ++this.withFrame;
                  if(this.withFrame >= 3) {
                     this.effectPending = false;
                     this.withFrame = 0;
                     this.state = BubbleFlag.COLLIDE;
                  }
               } else if(this.state == BubbleFlag.FIRE_CENTER) {
                  ++this.fireFrame;
                  if(this.fireFrame == 1 && this.effectPending) {
                     this.scene.showOverlay(Styles.FIRE);
                  }

                  step = this.fireFrame / 2;
                  switch(step) {
                  case 0:
                  case 1:
                     this.centerSprite = this.fireSprites[0];
                     this.visible = false;
                     break;
                  case 2:
                  case 3:
                     this.centerSprite = this.fireSprites[1];
                     break;
                  case 4:
                  case 5:
                     this.centerSprite = this.fireSprites[2];
                     break;
                  case 6:
                  case 7:
                     this.centerSprite = this.fireSprites[3];
                     break;
                  case 8:
                  case 9:
                     this.centerSprite = this.fireSprites[4];
                     break;
                  case 10:
                  case 11:
                     this.centerSprite = this.fireSprites[5];
                     break;
                  case 12:
                  case 13:
                     this.centerSprite = this.fireSprites[6];
                     break;
                  default:
                     this.centerSprite = null;
                     this.done = true;
                     this.fireFrame = 0;
                  }
               } else if(this.state == BubbleFlag.FIRE && !this.done) {
                  ++this.fireFrame;
                  if(this.fireFrame >= 10) {
                     this.visible = false;
                  }

                  if(this.fireFrame >= 15) {
                     this.done = true;
                     this.fireFrame = 0;
                  }
               } else if(this.state == BubbleFlag.SAME) {
                  this.sprite = this.sameSprites[this.colorIndex];
                  this.overlaySprite = null;
                  ++this.sameFrame;
                  if(this.sameFrame == 1 && this.effectPending) {
                     this.scene.showOverlay(Styles.SAME);
                  }

                  if(this.sameFrame >= 3) {
                     this.sameFrame = 0;
                     this.state = BubbleFlag.COLLIDE;
                  }
               } else if(this.state == BubbleFlag.SAME_DROP) {
                  this.sprite = this.sameSprites[this.colorIndex];
                  this.overlaySprite = null;
                  ++this.sameFrame;
                  if(this.sameFrame >= 3) {
                     this.sameFrame = 0;
                     this.state = BubbleFlag.DROP;
                  }
               } else if(this.state == BubbleFlag.COLLIDE) {
                  // On the first COLLIDE frame the start time, start point and velocity are set.
                  // Later frames only refresh the current time.
                  if(this.firstCollide) {
                     // Only the bubble held in lastFiredBubble shows this overlay.
                     if(this.effectPending && lastFiredBubble == this) {
                        this.effectPending = false;
                        this.scene.showOverlay(Styles.VERSION);
                     }

                     this.scale = 1.0F;
                     this.startTime = this.scene.getTotalTime();
                     this.currentTime = this.startTime;
                     this.firstCollide = false;
                     if(this.launchAngle == -1.0F) {
                        this.velocityY = random.nextInt((int)Dimens.fallSpeedRangeY) + Dimens.fallSpeedMinY;
                        // nextInt(1) always returns 0, so this path has no horizontal speed.
                        this.velocityX = random.nextInt(1) * Dimens.fallSpeedX;
                     } else {
                        // The speed is fallSpeedBase plus 0 to 4, split along launchAngle into x
                        // and y parts.
                        this.launchSpeed = random.nextInt(5) + Dimens.fallSpeedBase;
                        this.velocityY = (float)(this.launchSpeed * Math.sin(Math.toRadians(this.launchAngle)));
                        this.velocityX = (float)(this.launchSpeed * Math.cos(Math.toRadians(this.launchAngle)));
                     }

                     this.startX = this.posX;
                     this.startY = this.posY;
                  } else {
                     this.currentTime = this.scene.getTotalTime();
                  }

                  // Time is counted in 10 ms steps, so 250 ms gives steps 25. Motion follows a
                  // parabola with Dimens.gravity.
                  long steps = (this.currentTime - this.startTime) / 10L;
                  this.posX = this.startX + this.velocityX * steps;
                  this.posY = this.startY + this.velocityY * steps - Dimens.gravity * steps * steps;
                  // The scale grows with the square of the steps: 48 steps give 1.3456, and from
                  // 49 steps it is held at 1.35.
                  this.scale = steps * steps * 0.00015F + 1.0F;
                  if(this.scale >= 1.35F) {
                     this.scale = 1.35F;
                  }

                  // The bubble finishes once it leaves below y 0 or past either side of the field.
                  if(this.posY < 0.0F || this.posX < 0.0F || this.posX > Dimens.fieldMaxX) {
                     this.done = true;
                     this.scale = 1.0F;
                  }
               }
            }
         } else {
            // The start is re-anchored, with a new random upward speed under 2, until dropFrames
            // passes 3. The fall therefore begins from where the bubble sits on the fourth call.
            if(!this.firstCollide && this.dropFrames > 3) {
               this.currentTime = this.scene.getTotalTime();
            } else {
               ++this.dropFrames;
               this.startTime = this.scene.getTotalTime();
               this.currentTime = this.startTime;
               this.firstCollide = false;
               this.velocityY = 2.0F * random.nextFloat();
               this.startX = this.posX;
               this.startY = this.posY;
            }

            // Example: with a speed of 1, after 10 steps posY is startY + 10 - 20, which is 10
            // below the start.
            long steps = (this.currentTime - this.startTime) / 10L;
            this.posY = this.startY + this.velocityY * steps - steps * (0.2F * steps);
            if(this.posY < 0.0F || this.posX < 0.0F || this.posX > Dimens.fieldMaxX) {
               this.done = true;
               this.dropFrames = 0;
            }
         }
      }

      if(this.visible) {
         if(this.bouncing) {
            if(this.bounceStarting) {
               this.bounceStarting = false;
               this.bounceY = 0.0F;
               this.bounceOffset = 0.0F;
               this.bounceUp = true;
               // A new wave picks its height and step by wave kind. Kinds 1 and 2 add a random
               // extra height.
               if(this.bounceKind == 1.0F) {
                  this.bounceMax = Dimens.bounceMax1 + random.nextFloat() * Dimens.bounceRange1;
                  this.bounceStep = Dimens.bounceStep1;
               } else if(this.bounceKind == 2.0F) {
                  this.bounceMax = Dimens.bounceMax2 + random.nextFloat() * Dimens.bounceRange2;
                  this.bounceStep = Dimens.bounceStep2;
               } else if(this.bounceKind == 3.0F) {
                  this.bounceMax = Dimens.bounceMax3;
                  this.bounceStep = Dimens.bounceStep3;
               }
            }

            if(this.bounceUp) {
               this.bounceOffset += this.bounceStep;
            } else {
               this.bounceOffset -= this.bounceStep;
            }

            // The offset climbs by bounceStep until it passes bounceMax, then falls back. Once it
            // drops below 0 the bounce ends and re-arms for the next wave.
            if(this.bounceOffset > this.bounceMax) {
               this.bounceUp = false;
            }

            if(this.bounceOffset < 0.0F) {
               this.bounceOffset = 0.0F;
               this.bouncing = false;
               this.bounceStarting = true;
            }

            // The offset is spread along bounceAngle. At 60 degrees it moves half the offset in
            // negative x and about 0.87 of it in positive y.
            this.bounceX = -(float)(Math.cos(Math.toRadians(this.bounceAngle)) * this.bounceOffset);
            this.bounceY = (float)(Math.sin(Math.toRadians(this.bounceAngle)) * this.bounceOffset);
         }

         gl.glPushMatrix();
         gl.glTranslatef(this.bounceX, this.bounceY, 0.0F);
         // Sprites are drawn from their lower-left corner, so half a bubble size is subtracted to
         // centre them on posX and posY.
         gl.glTranslatef(this.posX - Dimens.bubbleHalfSize, this.posY - Dimens.bubbleHalfSize, 0.0F);
         // SAME highlight sprites are drawn shifted and unscaled.
         if((this.state == BubbleFlag.SAME || this.state == BubbleFlag.SAME_DROP) && this.sprite != null) {
            gl.glPushMatrix();
            gl.glTranslatef(Dimens.sameOffsetX, Dimens.sameOffsetY, 0.0F);
            this.sprite.draw(gl);
            gl.glPopMatrix();
         } else if(this.colorIndex != -1 && this.sprite != null) {
            // The scale stays in this matrix, so the overlay and state sprites drawn after it are
            // scaled too.
            gl.glScalef(this.scale, this.scale, 1.0F);
            this.sprite.draw(gl);
         }

         if(this.kind >= 14 && this.overlaySprite != null) {
            gl.glPushMatrix();
            gl.glTranslatef(this.overlayOffsetX, 0.0F, 0.0F);
            this.overlaySprite.draw(gl);
            gl.glPopMatrix();
         }

         // A With bubble in WITH or COLLIDE draws its sprite again, on top of the overlay.
         if(this.state == BubbleFlag.WITH && this.kind == BubbleType.With.ordinal() + 14 && this.sprite != null) {
            this.sprite.draw(gl);
         }

         if(this.state == BubbleFlag.COLLIDE && this.kind == BubbleType.With.ordinal() + 14 && this.sprite != null) {
            this.sprite.draw(gl);
         }

         if((this.state == BubbleFlag.LEFT_START || this.state == BubbleFlag.RIGHT) && this.kind < 14 && this.overlaySprite != null) {
            gl.glPushMatrix();
            gl.glTranslatef(this.overlayOffsetX, 0.0F, 0.0F);
            this.overlaySprite.draw(gl);
            gl.glPopMatrix();
         }

         if(this.state == BubbleFlag.FLASH && !this.scene.isPaused()) {
            this.flashSprite.draw(gl);
         }

         // The fail frame is shifted down and left. OVER_FLASH adds a flash on top of it while not
         // paused.
         if(this.state == BubbleFlag.FAIL || this.state == BubbleFlag.OVER_FLASH) {
            gl.glPushMatrix();
            gl.glTranslatef(-Dimens.failOffsetX, -Dimens.failOffsetY, 0.0F);
            this.failSprite.draw(gl);
            if(this.state == BubbleFlag.OVER_FLASH && !this.scene.isPaused()) {
               this.overFlashSprite.draw(gl);
            }

            gl.glPopMatrix();
         }

         gl.glPopMatrix();
      }

      // The centre effects are drawn outside the bounce transform, at their own offsets from the
      // bubble centre.
      if(this.state == BubbleFlag.BOMB_CENTER) {
         if(this.centerSprite != null) {
            gl.glPushMatrix();
            gl.glTranslatef(this.posX - Dimens.bombEffectOffsetX, this.posY - Dimens.bombEffectOffsetY, 0.0F);
            this.centerSprite.draw(gl);
            gl.glPopMatrix();
         }
      } else if(this.state == BubbleFlag.FIRE_CENTER && this.centerSprite != null) {
         gl.glPushMatrix();
         gl.glTranslatef(this.posX - Dimens.fireEffectOffsetX, this.posY - Dimens.fireEffectOffsetY, 0.0F);
         this.centerSprite.draw(gl);
         gl.glPopMatrix();
      }

   }

   /**
    * Moves a launched shot. Position comes from wall-clock time since launch, not from a per-frame
    * step, so speed does not depend on frame rate.
    */
   public final void update() {
      if(this.motion == BubblePhase.Moving && this.launched) {
         this.nowTime = System.currentTimeMillis();
         this.elapsed = this.nowTime - this.launchTime;
         // Angle 0 flies straight up. Positive angles give a negative sine of the negated angle,
         // so the shot drifts left.
         this.posX = (float)Math.sin(Math.toRadians(-this.angleDeg)) * this.elapsed * Dimens.shotSpeed + Dimens.shooterX;
         this.posY = (float)Math.cos(Math.toRadians(-this.angleDeg)) * this.elapsed * Dimens.shotSpeed + GameSettings.offsetY + Dimens.shooterYOffset;
         this.posY = (float)Math.cos(Math.toRadians(-this.angleDeg)) * this.elapsed * Dimens.shotSpeed + this.launchY;

         // These checks use the unfolded x, before the wall fold below. Each side's overlay plays
         // once and re-arms the other side.
         if(this.posX < Dimens.wallLeft && this.leftWallArmed) {
            this.scene.showOverlay(Styles.REFLECT);
            this.leftWallArmed = false;
            this.rightWallArmed = true;
         } else if(this.posX > Dimens.wallRight && this.rightWallArmed) {
            this.scene.showOverlay(Styles.REFLECT);
            this.leftWallArmed = true;
            this.rightWallArmed = false;
         }

         // The angle is turned into a slope from the x axis. Aiming at 0 gives 90 degrees and a
         // near-vertical slope.
         float localAngleDeg = this.angleDeg + 90.0F;
         this.slope = (float)Math.tan((float)Math.toRadians(localAngleDeg));
         int bounceCount = 0;

         // mirror the path at the side walls until it lies inside the field
         while(this.posX < Dimens.wallLeft || this.posX > Dimens.wallRight) {
            // Example with wallLeft 0: posX -5 becomes 5 and bounceCount becomes 1. If the
            // mirrored x passes the right wall, the loop folds again.
            this.slope = -this.slope;
            localAngleDeg = 180.0F - localAngleDeg;
            ++bounceCount;
            if(this.posX < Dimens.wallLeft) {
               this.posX = 2.0F * Dimens.wallLeft - this.posX;
            } else if(this.posX > Dimens.wallRight) {
               this.posX = 2.0F * Dimens.wallRight - this.posX;
            }
         }

         // the target cell is searched once per wall-bounce segment
         if(!this.visitedSteps[bounceCount]) {
            // The search below runs only on the first frame of each segment. Its result holds in
            // snapIndex and snapThreshold until the next segment.
            this.visitedSteps[bounceCount] = true;
            float[] cellPos;
            // For rising or flat slopes the scan walks blocks 7 down to 0. In each block it checks
            // the shorter line first, then the long line, so bubbles nearer the shooter are tested
            // first.
            if(this.slope >= 0.0F) {
               int row = 7;

               search:
               while(row >= 0) {
                  for(int col = 0; col < 17; ++col) {
                     int cell;
                     if(col <= 7) {
                        // Columns 0-7 map to the shorter line (cells 9-16 of the block) and
                        // columns 8-16 to the long line (cells 0-8). Block 6 therefore scans
                        // 111-118, then 102-110.
                        cell = row * 17 + 9 + col;
                     } else {
                        cell = row * 17 + col - 8;
                     }

                     // Any cell past 119 ends the current block. Block 7 starts at 128, so it ends
                     // at once.
                     if(cell >= 120) {
                        break;
                     }

                     if(this.board.getBoardBubbles()[cell] != null) {
                        cellPos = positions.getPosition(cell);
                        float cellX = cellPos[0];
                        float cellY = cellPos[1];
                        // This is the signed perpendicular distance from the cell centre to the
                        // line through the shot point with this slope. A value under
                        // collisionDistance means the path touches that bubble.
                        float distance = (float)(((cellX + -this.posX) * this.slope + this.posY - cellY) / Math.sqrt(this.slope * this.slope + 1.0F));
                        if(Math.abs(distance) < Dimens.collisionDistance) {
                           // The shot will settle once it climbs to one collision distance below
                           // the bubble it hits.
                           this.snapThreshold = cellY - Dimens.collisionDistance;
                           this.snapIndex = cell;
                           // The contact angle on the hit bubble selects which neighbouring cell
                           // the shot fills.
                           float hitAngle = localAngleDeg - (float)Math.toDegrees(Math.asin(distance / Dimens.collisionDistance));
                           // 30 to 90 degrees fills the lower-left cell (+8). A long-line column 0
                           // has none there, so +9 is used instead.
                           if(hitAngle >= 30.0F && hitAngle < 90.0F) {
                              this.snapIndex = cell + 8;
                              if(cell % 17 == 0) {
                                 this.snapIndex = cell + 9;
                              }
                              break search;
                           }

                           // -30 to 30 degrees fills the left cell. Column 9 has no left cell, and
                           // an occupied left cell also sends the shot to +8.
                           if(hitAngle >= -30.0F && hitAngle < 30.0F) {
                              this.snapIndex = cell - 1;
                              if(cell % 17 == 9) {
                                 this.snapIndex = cell + 8;
                              }

                              if(this.board.getBoardBubbles()[this.snapIndex] != null) {
                                 this.snapIndex = cell + 8;
                              }
                              break search;
                           }

                           // -90 to -30 degrees fills the upper-left cell (-9), falling back to
                           // the left cell when it is taken.
                           if(hitAngle >= -90.0F && hitAngle < -30.0F) {
                              this.snapIndex = cell - 9;
                              if(this.snapIndex >= 0 && this.snapIndex < this.board.getBoardBubbles().length && this.board.getBoardBubbles()[this.snapIndex] != null) {
                                 this.snapIndex = cell - 1;
                              }
                              break search;
                           }

                           // 90 to 150 degrees fills the lower-right cell (+9). Column 8 has none,
                           // and an occupied lower-right cell also falls back to +8.
                           if(hitAngle >= 90.0F && hitAngle < 150.0F) {
                              this.snapIndex = cell + 9;
                              if(cell % 17 == 8) {
                                 this.snapIndex = cell + 8;
                              }

                              if(this.board.getBoardBubbles()[this.snapIndex] != null) {
                                 this.snapIndex = cell + 8;
                              }
                              break search;
                           }

                           // 150 to 180 degrees fills the right cell. Column 16 has none, and an
                           // occupied right cell also falls back to +9.
                           if(hitAngle >= 150.0F && hitAngle < 180.0F) {
                              this.snapIndex = cell + 1;
                              if(cell % 17 == 16) {
                                 this.snapIndex = cell + 9;
                              }

                              if(this.board.getBoardBubbles()[this.snapIndex] != null) {
                                 this.snapIndex = cell + 9;
                              }
                           }

                           // A contact angle outside every range leaves snapIndex on the hit cell
                           // itself.
                           break search;
                        }
                     }
                  }

                  --row;
               }
            } else {
               // Falling slopes scan every cell from 119 down. The asin term is added here, which
               // shifts the angle ranges used below.
               for(int cell = 119; cell >= 0; --cell) {
                  if(this.board.getBoardBubbles()[cell] != null) {
                     cellPos = positions.getPosition(cell);
                     float cellX = cellPos[0];
                     float cellY = cellPos[1];
                     float distance = (float)(((cellX + -this.posX) * this.slope + this.posY - cellY) / Math.sqrt(this.slope * this.slope + 1.0F));
                     if(Math.abs(distance) < Dimens.collisionDistance) {
                        this.snapThreshold = cellY - Dimens.collisionDistance;
                        this.snapIndex = cell;
                        float hitAngle = localAngleDeg + (float)Math.toDegrees(Math.asin(distance / Dimens.collisionDistance));
                        if(hitAngle >= 30.0F && hitAngle < 90.0F) {
                           this.snapIndex = cell + 8;
                           if(cell % 17 == 0) {
                              this.snapIndex = cell + 9;
                           }

                           if(this.snapIndex < 120 && this.snapIndex >= 0 && this.board.getBoardBubbles()[this.snapIndex] != null) {
                              this.snapIndex = cell + 9;
                           }
                           break;
                        }

                        if(hitAngle >= 0.0F && hitAngle < 30.0F) {
                           this.snapIndex = cell - 1;
                           if(cell % 17 == 9) {
                              this.snapIndex = cell + 8;
                           }

                           if(this.snapIndex < 120 && this.snapIndex >= 0 && this.board.getBoardBubbles()[this.snapIndex] != null) {
                              this.snapIndex = cell + 8;
                           }
                           break;
                        }

                        // 210 to 270 degrees fills the upper-right cell (-8), falling back to the
                        // right cell when it is taken.
                        if(hitAngle >= 210.0F && hitAngle < 270.0F) {
                           this.snapIndex = cell - 8;
                           if(this.snapIndex < 120 && this.snapIndex >= 0 && this.board.getBoardBubbles()[this.snapIndex] != null) {
                              this.snapIndex = cell + 1;
                           }
                           break;
                        }

                        if(hitAngle >= 90.0F && hitAngle < 150.0F) {
                           this.snapIndex = cell + 9;
                           if(cell % 17 == 8) {
                              this.snapIndex = cell + 8;
                           }
                           break;
                        }

                        if(hitAngle >= 150.0F && hitAngle < 210.0F) {
                           this.snapIndex = cell + 1;
                           if(cell % 17 == 16) {
                              this.snapIndex = cell + 9;
                           }

                           if(this.board.getBoardBubbles()[this.snapIndex] != null) {
                              this.snapIndex = cell + 9;
                           }
                        }
                        break;
                     }
                  }
               }
            }
         }

         boolean settled = false;
         // Settling needs both a found cell and the shot having reached that cell's threshold. The
         // overlay depends on whether the shot is a Stone kind.
         if(this.posY >= this.snapThreshold && this.snapIndex >= 0) {
            if(this.kind == BubbleType.Stone.ordinal() + 14) {
               this.scene.showOverlay(Styles.STONE);
            } else {
               this.scene.showOverlay(Styles.ORANGE);
            }

            this.settleAt(this.snapIndex);
            settled = true;
         }

         // reaching the top line without a hit: snap into the nearest free top cell
         if(!settled && this.posY > this.dropLimitY - this.board.getBoardTopY() - Dimens.bubbleHalfSize) {
            // The top-line cells are tried from 8 down to 0. The first empty one whose x lies
            // within the half-open range -topSnapRange to topSnapRange of the shot takes it.
            int[] topRow = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
            int i = topRow.length - 1;

            while(i >= 0) {
               if(this.board.getBoardBubbles()[topRow[i]] == null) {
                  float offset = this.posX - positions.getPosition(topRow[i])[0];
                  int cell = -1;
                  if(-Dimens.topSnapRange <= offset && offset < Dimens.topSnapRange) {
                     cell = topRow[i];
                  }

                  if(cell >= 0) {
                     this.settleAt(cell);
                     // If no top cell fits, the shot keeps flying and this check repeats on the
                     // next update.
                     return;
                  }
               }

               --i;
            }

         }
      }
   }

   /**
    * -1 selects the vertical random fall when this bubble later flies off as COLLIDE.
    */
   public final void setLaunchAngle(float deg) {
      this.launchAngle = deg;
   }

   /**
    * The flag is consumed by draw, which shows the state's overlay once and then clears it on some
    * paths.
    */
   public final void requestEffect() {
      this.effectPending = true;
   }

   public final int getIndex() {
      return this.index;
   }

   public final int getColorIndex() {
      return this.colorIndex;
   }

   public final BubblePhase getMotion() {
      return this.motion;
   }

   public final boolean isLaunched() {
      return this.launched;
   }

   /**
    * update moves the bubble only after this call, measuring elapsed time from the stored launch
    * time.
    */
   public final void launch() {
      this.launched = true;
      this.launchTime = System.currentTimeMillis();
   }

   /**
    * Becomes true when the removal animation or fall ends, including leaving the field.
    */
   public final boolean isDone() {
      return this.done;
   }

   public final int getKind() {
      return this.kind;
   }

   public final BubbleFlag getState() {
      return this.state;
   }
}
