/*
 * Holds one game object that is drawn either from a SpriteBank, with a state row and frame column,
 * or from a single image, along with its bounds, velocity, movement limits and a numeric type
 * code. Each tick, move() advances the time-based animation and, once a timed state has looped
 * enough, switches back to an earlier state; it then steps the position by velocity according to
 * moveMode and returns CAN_MOVE or CANT_MOVE. The static methods handle player damage, death and
 * respawn. They read and write shared static fields on GameEngine and the world's actor list, and
 * block the calling thread with sleeps and redraw loops.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    /**
     * Row index into animation.frames and the bank's per-state queries; frame is the column within
     * that row, and setState resets it to 0.
     */
    int state;
    int frame;
    SpriteBank animation;
    /**
     * Time in milliseconds when the frame last advanced or the state last changed; updateAnimation
     * compares the elapsed time since then against frameTime(state).
     */
    long lastFrameTime;

    /**
     * Code checked by move and loseLife: 99 gets player handling, 100 and 115 have their own
     * movement, 108 is removed when its timed state ends, 101 to 111 are cleared on a lost life,
     * and 118 to 120 are respawn candidates.
     */
    int type;

    Rect bounds; // x,y and size of animation
    Image image; // one image (if animation == null)
    boolean active;

    // Data for sprite movement
    int moveMode; // how sprite moves
    Point velocity; // step on each dimension per move
    Rect limits; // move in this rectanlge
    /**
     * Incremented each time frame wraps back to 0; move compares it with duration.
     */
    int loopCount; // number of loops (through frames) in animation
    /**
     * After setPosition, setPositionTo or setBounds this is the same Rect object as bounds, so
     * edits to one show in the other; until then it is the separate Rect built by
     * initCollisionBox.
     */
    Rect collisionBox;

    /**
     * previousState and previousDuration are saved by setState so move can swap back once duration
     * loops have played; a duration of -1 means the state never reverts.
     */
    int previousState;
    int previousDuration;
    int duration; // number of loops at which to revert to previousState
 
    
    
    /**
     * Subtracted from GameEngine.health by hurtPlayer; both constructors set it to 1.
     */
    int damage;

    
 // The enemy costs the player its damage in health and knocks it back; at no health it dies
 public static void hurtPlayer(Sprite enemy) {
  // Health is reduced before the test, so with health 3 and damage 1 the player survives at 2,
  // while health 1 and damage 1 reaches 0 and takes the death path.
  if ((GameEngine.health -= enemy.damage) > 0) {
   // States 0, 2, 4 and 10 map to hurt state 10 and any other state maps to 11, held for 10 loops;
   // because overrideRepeats is false, a second hit in the same hurt state does not restart its
   // count.
   if (GameEngine.player.getState() == 0 ||
       GameEngine.player.getState() == 2 ||
       GameEngine.player.getState() == 4 ||
       GameEngine.player.getState() == 10)
    GameEngine.player.setState(10, false, 10);
   else
    GameEngine.player.setState(11, false, 10);
   // move reads this flag when the hurt state's loops run out, then shifts the player down 19,
   // sets velocity (0, -2) and clears held keys.
   GameEngine.hurt = true;
   // Knockback of 40 pixels up; setPosition recomputes right and bottom from the current image
   // size.
   GameEngine.player.setPosition(GameEngine.player.getBounds().left,
    GameEngine.player.getBounds().top - 40);
  }
  else {
   // Clamped so a hit larger than the remaining health never leaves it negative.
   GameEngine.health = 0;
   playDeathAnimation();
  }
 }
 
 /**
  * Called from hurtPlayer when health runs out; it ends by calling loseLife.
  */
 public static void playDeathAnimation() {
  // Run death sequence
  Sprite player = GameEngine.player;
  
  // Any exception skips the rest of the animation, but sound 303 is still stopped and released and
  // loseLife still runs.
  try {
   // Track 306 is stopped and released here; loseLife loads and plays it again unless the game has
   // ended.
   GameEngine.screen.stopSound(306);
   GameEngine.screen.releaseSound(306);
   GameEngine.screen.musicPosition = 0;
   
   GameEngine.screen.loadSound(303);
   GameEngine.screen.playSound(303);
   // Stays true for the whole sequence and is cleared near the end of loseLife.
   GameEngine.losingLife = true;
   // Show death state
   player.setState(7, false, -1);
   // Hold the death state for a while
   try {Thread.sleep(1000);} catch (Exception e) { }
   
   // The rise moves top by 2 per redraw until it is 32 above its start, which takes 16 redraws.
   int playerY = GameEngine.player.getBounds().top;
   while (playerY - GameEngine.player.getBounds().top < 32) {
    
    // Move player up
    GameEngine.player.getBounds().top-=2;
    
    // Draw board and sprites
    GameEngine.world.stopMusic();
    // Draw order is tiles, then actors, then the player on top, then a screen refresh, so the
    // player is never hidden behind the scene.
    GameEngine.level.drawTiles(GameEngine.world.width, GameEngine.world.height);
    GameEngine.world.drawActors(GameScreen.engine.graph);
    
    // Draw player, moving up
    player.draw(GameScreen.engine.graph, player.getBounds().left, player.getBounds().top);

    // Refresh screen
    GameEngine.screen.refresh();
   }
   
   // Now fall down
   while (GameEngine.player.getBounds().top - 32 < GameEngine.world.height) {
    
    // Move player down
    GameEngine.player.getBounds().top+=9; // faster than moving up
    
    // Draw board and sprites
    GameEngine.world.stopMusic();
    // The fall moves 9 per redraw and ends once top reaches world.height + 32; with a height of
    // 160 it stops at a top of 192 or more.
    GameEngine.level.drawTiles(GameEngine.world.width, GameEngine.world.height);
    GameEngine.world.drawActors(GameScreen.engine.graph);
    
    // Draw player, falling down
    player.draw(GameScreen.engine.graph, player.getBounds().left, player.getBounds().top);

    // Refresh screen
    GameEngine.screen.refresh();
   }
   
  } catch (Exception ex) {  }
  
  GameEngine.screen.stopSound(303);
  GameEngine.screen.releaseSound(303);

  loseLife();
 }

 /**
  * Also reached from move when a player in state 7 or 9 finishes its timed loops.
  */
 public static void loseLife() {
  
  // Stop player
  Sprite player = GameEngine.player;    
  // State 1 with duration -1, so move never reverts it.
  player.setState(1, false, -1);   
  GameWorld world = GameEngine.world;

  try {
  Thread.sleep(1500);
  } catch (Exception e) {}

  // lives is decremented before the test, so the game ends only when it goes below zero; a player
  // on 0 lives ends the game here, and the message shows lives + 1, the count before the loss.
  GameEngine.controlEnabled = true;
  GameEngine.lives--;
  
  if (GameEngine.lives < 0) {
   GameEngine.gameEnded = true;
   // The respawn search, actor clean-up and 2 second pause below run only in the branch where
   // lives remain.
   GameEngine.world.screen.endGame(0);
  }
  
  else {
   
   // Show life lost message
   world.drawText(GameEngine.lives + 1, GameEngine.levelNumber, "Life Lost", 0);
   
   // Find a column with ground to land on in the middle of the screen
   try {
   // Scan columns from x = 50 in steps of 10 and, in each, rows from y = 50 in steps of 10; the
   // first solid point sets the x and ends both loops. For example, ground first found at (70,
   // 120) gives respawnPoint.x = 70, with y left at 0.
   GameEngine.respawnPoint.y = 0;
   // 51 works as a not-found marker because every x the scan tries is 50 plus a multiple of 10.
   GameEngine.respawnPoint.x = 50 + 1;
   for (int x = 50; x <= GameEngine.world.width; x+=10)
    for (int y = 50; y <= GameEngine.world.height; y+=10)
     if (!GameEngine.isPassableAt(x, y)) {
      GameEngine.respawnPoint.x = x; x = GameEngine.world.width + 10; break;
     }
   
   // If 51, no spot found, find the corner without blockers
   if (GameEngine.respawnPoint.x == 50 + 1) {
    int index; Object ostemp;
    // Copies the actors so the sort below does not reorder the world's own list.
    Vector vec = new Vector(); for (index=0;index<GameEngine.world.actors.size();index++) vec.insertElementAt(GameEngine.world.actors.elementAt(index), index);
    // Exchange sort by bounds.left, largest first.
    for (index=0;index<vec.size()-1;index++) for (int i=index+1;i<vec.size();i++) if (((Sprite)vec.elementAt(index)).getBounds().left < ((Sprite)vec.elementAt(i)).getBounds().left) { ostemp = vec.elementAt(index); vec.setElementAt(vec.elementAt(i), index); vec.setElementAt(ostemp, i); }
    // Default spot if no actor below qualifies.
    GameEngine.respawnPoint.x = 50; GameEngine.respawnPoint.y = 0;
    // Walking from largest to smallest left and overwriting each time, the last match wins, which
    // is the qualifying actor of type 118 to 120 with the smallest left that is at least 5.
    for (index=0; index < vec.size(); index++) {
     Sprite bg = (Sprite)vec.elementAt(index);
     if ((bg.type == 118 || bg.type == 119 || bg.type == 120) && bg.getBounds().top > 0 && bg.getBounds().left >= 5) { GameEngine.respawnPoint.x = bg.getBounds().left; GameEngine.respawnPoint.y = 0; }
    }
   }
   
   // Remove sprites of types 101 to 111
   for (int index = 0; index < GameEngine.world.actors.size(); index++) {
    // index-- after removal makes up for the following elements shifting down one place, so none
    // is skipped.
    Sprite sprite = (Sprite)GameEngine.world.actors.elementAt(index);
    if (sprite.type == 101 ||
        sprite.type == 102 ||
        sprite.type == 103 ||
        sprite.type == 104 ||
        sprite.type == 105 ||
        sprite.type == 106 ||
        sprite.type == 107 ||
        sprite.type == 108 ||
        sprite.type == 109 ||
        sprite.type == 110 ||
        sprite.type == 111) {
     GameEngine.world.actors.removeElement(sprite);
     index--;
    }
   }
   
  } catch (Exception exx) {}

  // Give a few seconds to recover
  try {
  // Runs only when lives remain; a game that has ended goes straight to the reset below.
  Thread.sleep(2000);
  } catch (Exception e) {}
  }
  
  // Music is stopped in both branches; new music starts only while the game goes on.
  world.stopMusic();
  if (!GameEngine.gameEnded) {
   // Play new music
   GameEngine.screen.loadSound(306);
   GameEngine.screen.playSound(306);
  }  
  GameEngine.losingLife = false;
  
  // Reset life
  GameEngine.health = 50;
  // The reset below runs even when the game ended, leaving health and input in a known state.
  GameEngine.hurt = false;
  GameEngine.rightHeld = false;
  GameEngine.leftHeld = false;
  
  // Set last, after health, the hurt flag and held keys have been reset.
  GameEngine.respawning = true;
 }
 
    Sprite() {
    }

    /**
     * setState runs first with overrideRepeats true, so it always applies; it copies the default
     * duration into previousDuration, which is why frame, duration, previousState and
     * previousDuration are set again straight after.
     */
    public Sprite(SpriteBank animation, int state, int id, final Rect limits, int moveMode, int type) {
        this.animation = animation;
        setState(state, true, -1);
        frame = 0;
        duration = -1;
        previousState = 0;
        previousDuration = -1;

        bounds = new Rect();
        velocity = new Point();
        this.limits = new Rect();

        this.type = type;
        active = false;

        damage = 1;

        // The first frame of the starting state fixes the size: bounds span 50,50 to
        // 50+width,50+height, and the collision box gets the same extent in a separate Rect.
        image = this.animation.frames[this.state][this.frame];
        Rect.setBounds(bounds, 50, 50, 50 + image.getWidth(), 50 + image.getHeight());
        initCollisionBox(50, 50, image);

        velocity.y = velocity.x = 0;
        this.limits = limits;
        this.moveMode = moveMode;
    }

    /**
     * animation stays null, so draw uses drawImage and move skips the animation and state-revert
     * steps.
     */
    public Sprite(Image image, final Rect limits, int moveMode, int type) { // No animation
        
        bounds = new Rect();
        velocity = new Point();

        this.type = type;
        active = false;
        
        this.image = image;

        damage = 1;

        Rect.setBounds(bounds, 50, 50, 50 + this.image.getWidth(), 50 + this.image.getHeight());
        initCollisionBox(50, 50, this.image);

        velocity.y = velocity.x = 0;
        this.limits = limits;
        this.moveMode = moveMode;
    }

    

    public void setState(int state, boolean overrideRepeats, int duration) {
        // Setting the current state again without override does nothing, so its frame, loop count
        // and timer carry on.
        if (this.state == state && !overrideRepeats) {
            return;
        }

        // Saved so move can swap back once this state's duration loops have played.
        previousState = this.state;
        this.state = state;
        frame = 0;
        
        loopCount = 0;
        previousDuration = this.duration;
        this.duration = duration;
        
        // Resetting the timer gives the first frame of the new state a full frameTime.
        lastFrameTime = System.currentTimeMillis();
    }

    public int getState() {
        return state;
    }

    public int getFrame() {
        return frame;
    }

    public void draw(Graphics g, int x, int y) {
     if (animation == null)
      SpriteBank.drawImage(g, image, x, y);
        else
         animation.drawFrame(g, state, frame, x, y);
    }

    public void updateAnimation() { // base on time
        long currentTime = 0;
        // States with at most one frame, or whose idAt is 0 or less, never advance.
        if (animation.frameCount(state) <= 1 || animation.idAt(state) <= 0) {
            return;
        }

        // At most one frame advances per call, however much time has passed; with a frameTime of
        // 100, an elapsed time of 250 still moves only one frame, and exactly 100 moves none.
        if ((currentTime = System.currentTimeMillis() - lastFrameTime) > animation.frameTime(state)) {
            frame++;
            lastFrameTime = System.currentTimeMillis();
        }
        else
         return;

        // Wrapping to frame 0 counts one loop, which move compares with duration.
        if (frame >= animation.frameCount(state)) {
            frame = 0;
            loopCount++;
        }
    }

    /**
     * Return codes of move: CANT_MOVE when the sprite has left its limits, CAN_MOVE otherwise.
     */
    final static int CANT_MOVE = 1002;
    final static int CAN_MOVE = 1001;

    int move() {
        Sprite sprite = this;
        if (sprite.animation != null) {
            // look for animation update
            sprite.updateAnimation();

            // check for animation end
            if (sprite.duration != -1 && sprite.loopCount >= sprite.duration) {

             // Timed state finished. For the player: if hurt is set, drop in by 19; states 7 and 9
             // count as dead and call loseLife; states 10 and 11 go to 1; any other state swaps
             // back to its previous one.
             if (sprite.type == 99) { // player: revert based on state
              // ______________________________
              boolean dead = false;
              if (GameEngine.hurt) { // Fell down inside platform
              
               GameEngine.hurt = false;
               // Fall in
               GameEngine.player.setPosition(GameEngine.player.getBounds().left,
                GameEngine.player.getBounds().top + 19);
               GameEngine.player.setVelocity(0, -2);
               // Stop movement
               GameEngine.rightHeld = false;
               GameEngine.leftHeld = false;

              } else if (sprite.getState() != 9 &&
                         sprite.getState() != 7) {
               if (sprite.getState() != 10 &&
                   sprite.getState() != 11) { // revert based on previousState
                // The swap writes fields directly instead of calling setState, so lastFrameTime is
                // not reset and the old state becomes previousState.
                int temp = sprite.state;
                sprite.state = sprite.previousState;
                sprite.previousState = temp;

                sprite.frame = 0;
                sprite.loopCount = 0;

                sprite.duration = sprite.previousDuration;
               }
               else
                sprite.setState(1, false, -1);
              }
              else // Dead
               dead = true;


              if (dead) loseLife();
              // ______________________________
             } else if (sprite.type == 108) // remove from world
              GameEngine.world.removeActor(sprite);
             else { // revert based on previousState
              int temp = sprite.state;
              sprite.state = sprite.previousState;
              sprite.previousState = temp;

              sprite.frame = 0;
              sprite.loopCount = 0;

              sprite.duration = sprite.previousDuration;

             }
            }
            // Refreshed after any revert so getWidth and getHeight follow the frame now shown.
            sprite.image = sprite.animation.frames[sprite.state][sprite.frame];
        }

        // Type 100 returns before any position step; with moveMode 3 it reports CANT_MOVE once its
        // bounds lie fully outside limits.
        if (sprite.type == 100) {

            if (sprite.moveMode != 3) return CAN_MOVE;

            // See if still in screen
            if (sprite.bounds.right < sprite.limits.left ||
                sprite.bounds.left > sprite.limits.right ||
                sprite.bounds.bottom < sprite.limits.top ||
                sprite.bounds.top > sprite.limits.bottom) return CANT_MOVE;
        }

        if (sprite.type == 115) { // bounces vertically inside limits

         // Example: top 10, velocity -4 and limits.top 8 give 6, which is below 8, so velocity
         // becomes 4 and top is clamped to 8; only top changes here.
         sprite.bounds.top+=sprite.velocity.y;

         if (sprite.bounds.top < sprite.limits.top) { sprite.velocity.y = -sprite.velocity.y; sprite.bounds.top = sprite.limits.top; }
         else if (sprite.bounds.top > sprite.limits.bottom) { sprite.velocity.y = -sprite.velocity.y; sprite.bounds.top = sprite.limits.bottom; }

         // This test uses x edges that this branch never changes.
         if (sprite.bounds.right < sprite.limits.left) return CANT_MOVE;
         else return CAN_MOVE;
        }

        // Observe platform
        if (sprite.type == 99/*player*/ && sprite.velocity.y > 0)
         if (!GameEngine.isPassableAt(sprite.bounds.left + 3, sprite.bounds.bottom + sprite.velocity.y) ||
             !GameEngine.isPassableAt(sprite.bounds.right - 5, sprite.bounds.bottom + sprite.velocity.y)) { // landed on a platform
             // Landing is probed at left+3 and right-5 at bottom+velocity.y; on solid ground the
             // jump states 4 and 5 become 0 and 1, control returns, and the sprite does not move
             // this tick. The rising branch below probes the same x offsets at top+velocity.y.
             Sprite player = GameEngine.player;
             int pState = player.getState();
             if (pState == 4)
              player.setState(0, false, -1);
             else if (pState == 5)
              player.setState(1, false, -1);
             GameEngine.controlEnabled = true;
             return CAN_MOVE;
         }
         else
          ; // free below: keep moving
        else if (sprite.type == 99/*player*/ && sprite.velocity.y < 0)
         if (!GameEngine.isPassableAt(sprite.bounds.left + 3, sprite.bounds.top + sprite.velocity.y) ||
             !GameEngine.isPassableAt(sprite.bounds.right - 5, sprite.bounds.top + sprite.velocity.y)) { // blocked above
             // Don't move
             return CAN_MOVE;
         }

        // Compute new position
        Point pos = new Point();
        Point size = new Point();
        Point limitSize = new Point();
        // pos is the candidate top-left corner; size comes from the current bounds.
        pos.x = sprite.bounds.left + sprite.velocity.x;
        pos.y = sprite.bounds.top + sprite.velocity.y;
        size.x = sprite.bounds.right - sprite.bounds.left;
        size.y = sprite.bounds.bottom - sprite.bounds.top;
        limitSize.x = sprite.limits.right - sprite.limits.left;
        limitSize.y = sprite.limits.bottom - sprite.limits.top;

        // Respond to edge of screen
        if (sprite.moveMode == 1) { // wrap around on both axes
            // A sprite fully off one side reappears just past the other; with limits 0 to 176 and
            // width 16, pos.x -17 becomes 176 and pos.x 177 becomes -16.
            if (pos.x + size.x < sprite.limits.left) {
                pos.x = sprite.limits.right;
            }
            else if (pos.x > sprite.limits.right) {
                pos.x = sprite.limits.left - size.x;
            }
            if (pos.y + size.y < sprite.limits.top) {
                pos.y = sprite.limits.bottom;
            }
            else if (pos.y > sprite.limits.bottom) {
                pos.y = sprite.limits.top - size.y;
            }
        }

        else if (sprite.moveMode == 4) { // wrap vertically, stop when left of limits
            // Only y wraps; the CANT_MOVE test uses the bounds from before this step, not pos.
            if (pos.y + size.y < sprite.limits.top) {
                pos.y = sprite.limits.bottom;
            }
            else if (pos.y > sprite.limits.bottom) {
                pos.y = sprite.limits.top - size.y;
            }
            if (sprite.bounds.right < sprite.limits.left) return CANT_MOVE;
        }

        else if (sprite.moveMode == 2) { // bounce off limits
            boolean bound = false;
            // This is the sprite's own Point, so the negations take effect at once and
            // setVelocityTo copies it onto itself.
            Point velocity = sprite.velocity;
            if (pos.x < sprite.limits.left) {
                bound = true;
                pos.x = sprite.limits.left;
                velocity.x = -velocity.x;
            }
            else if (pos.x + size.x > sprite.limits.right) {
                // Example: limits.right 176, width 16 and pos.x 165 put the right edge at 181, so
                // pos.x becomes 160 and velocity.x flips sign.
                bound = true;
                pos.x = sprite.limits.right - size.x;
                velocity.x = -velocity.x;
            }
            if (pos.y < sprite.limits.top) {
                bound = true;
                pos.y = sprite.limits.top;
                velocity.y = -velocity.y;
            }
            else if (pos.y + size.y > sprite.limits.bottom) {
                bound = true;
                pos.y = sprite.limits.bottom - size.y;
                velocity.y = -velocity.y;
            }
            if (bound) sprite.setVelocityTo(velocity);
        }

        else if (sprite.moveMode == 3) { // move until outside limits
            if (pos.x + size.x < sprite.limits.left ||
                pos.x > sprite.limits.right ||
                pos.y + size.y < sprite.limits.top ||
                pos.y > sprite.limits.bottom) {
             // The position is not updated, so the sprite keeps its last position inside the
             // limits.
             return CANT_MOVE; // When moved outside limits
            }
        }

        else { // Crop to solid area
            if (pos.x < sprite.limits.left ||
                pos.x > sprite.limits.right - size.x) {
                // Clamping on either axis zeroes both velocity components; with limits 0 to 208,
                // height 16 and pos.y 200, pos.y becomes 192 and velocity becomes (0, 0).
                pos.x = Math.max(sprite.limits.left, Math.min(pos.x, sprite.limits.right - size.x));
                sprite.setVelocity(0, 0);
            }
            if (pos.y < sprite.limits.top ||
                pos.y > sprite.limits.bottom - size.y) {
                pos.y = Math.max(sprite.limits.top, Math.min(pos.y, sprite.limits.bottom - size.y));
                sprite.setVelocity(0, 0);
            }
        }

        sprite.setPositionTo(pos);
        return CAN_MOVE;
    }

    // Sets collision box at (baseX, baseY) with the image's size
    void initCollisionBox(int baseX, int baseY, Image image) {
        // A fresh Rect, separate from bounds until the first sync.
        collisionBox = new Rect();
        collisionBox.left = baseX;
        collisionBox.top = baseY;
        collisionBox.right = (baseX + image.getWidth());
        collisionBox.bottom = (baseY + image.getHeight());
    }

    void syncCollisionBox() {
        // Shares the bounds object instead of copying it.
        collisionBox = bounds;
    }

    boolean collidesWith(Sprite target) {
        Rect box = target.getCollisionBox();
        // The horizontal test trims the edges by 2 pixels and the vertical test does not; touching
        // edges count as a hit. A box from 10 to 26 against one from 26 to 42 misses because 28 >
        // 26, while against 24 to 40 it hits if the rows overlap.
        if ((collisionBox.left+2 > box.right-2) ||
                (box.left+2 > collisionBox.right) ||
                (collisionBox.top > box.bottom) ||
                (box.top > collisionBox.bottom)) {
            return false;
        }
        return true;
    }

    boolean containsPoint(int x, int y) {
        // All four edges are inclusive.
        return (bounds.left <= x && bounds.right >= x && bounds.top <= y && bounds.bottom >= y);
    }

    void setPosition(int x, int y) {
        bounds.left = x;
        bounds.top = y;
        // Size comes from the current image, so after a frame change the extent follows that
        // frame.
        bounds.right = x + getWidth();
        bounds.bottom = y + getHeight();
        syncCollisionBox();
    }

    void setPositionTo(Point position) {
        bounds.left = position.x;
        bounds.top = position.y;
        bounds.right = position.x + getWidth();
        bounds.bottom = position.y + getHeight();
        syncCollisionBox();
    }

    void setBounds(Rect bounds) {
        // Stores the caller's Rect itself, so later edits to it move the sprite.
        this.bounds = bounds;
        syncCollisionBox();
    }

    void setVelocity(int x, int y) {
        // Mutates the Point that getVelocity returns, so holders of that reference see the change.
        velocity.x = x;
        velocity.y = y;
    }

    void setVelocityTo(Point newVelocity) {
        velocity.x = newVelocity.x;
        velocity.y = newVelocity.y;
    }

    int getWidth() {
        // In animated sprites this is the image last set by move, not a fixed size.
        return image.getWidth();
    }

    int getHeight() {
        return image.getHeight();
    }

    Rect getBounds() {
        // Returns the live Rect; playDeathAnimation edits its top directly.
        return bounds;
    }

    Rect getCollisionBox() {
        return collisionBox;
    }

    Point getVelocity() {
        return velocity;
    }
}
