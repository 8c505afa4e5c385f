/*
 * Keeps per-state animation frame sets for sprites, and through static helpers spawns effects and
 * enemies into GameEngine.world and settles what contacts and pickups do. An instance is made with
 * a state capacity, filled with addFrames in state order, then handed to Sprite, so a state index
 * in the query methods is the position of its addFrames call. Several contact handlers share one
 * pattern: do nothing while GameEngine.hurt is set, treat a player bottom within a few pixels of
 * the other's top as landing on it, settle side hits by player state 6 or 8 and frame, and
 * otherwise hurt the player. The helpers read and write GameEngine statics such as health, coins,
 * lives, player and world. completeStage runs the whole move to the next map.
 */
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class SpriteBank {
	// -------- Fields --------
      int[] ids;
      /**
       * Width and height of the first image of each state, read when the state is added.
       */
      int[] widths;
      int[] heights;
      /**
       * One image array per state, indexed in the order addFrames was called.
       */
      Image[][] frames;
      /**
       * Number of states added so far, which is also the index the next addFrames call writes to.
       */
      int count;
      // runs the shells' delayed walks; made at the first one
      private static Timer timer;
      
      /**
       * Leaves every array null; an instance that will hold frames has to come from
       * SpriteBank(int).
       */
      public SpriteBank()
      {
      }
      
      /**
       * Adds a one-shot effect for the given type code: 100 draws the image straight onto the
       * engine's graphics without making a sprite, 115 builds an animated coin sprite, and any
       * other code adds a still image sprite at (x, y) with zero velocity.
       */
      public static void showEffect(Image image, int type, int x, int y)
      {
    	  if(type == 100)
    	  {
    		  drawImage(GameScreen.engine.graph, image, x, y);
    		  return;
    	  }
    	  else if(type == 115)
    	  {
    		  // Single state holding the coin frames, with 900 stored as its duration; with, say,
    		  // 3 coin frames frameTime would give 300 per frame.
    		  SpriteBank sb = new SpriteBank(1);

              sb.addFrames(MapRenderer.coinSprites, 900);
              GameWorld gw = GameEngine.world;
              // The rectangle here is built from the world width and from y-5 and y+5, so it
              // follows the spawn height, unlike the fixed 260 by 340 used for other effects.
              Sprite sprite = new Sprite(sb, 0, 0, new Rect(0, y-5, gw.width, (y) + 5), 3, type);
              sprite.setPosition(x, y);
              sprite.setVelocity(0, 1);
              
              GameEngine.world.addActor(sprite);
              return;
    	  }
          
          // Reached by every code other than 100 and 115, including 114, which stompActor passes.
          Sprite sprite = new Sprite(image, new Rect(0, 0, 260, 340), 3, type);
          
          sprite.setPosition(x, y);
          sprite.setVelocity(0, 0);
          GameEngine.world.addActor(sprite);
      }
      
      /**
       * Adds an image sprite with vertical speed speedY for codes 118, 119 and 120; any other code
       * adds nothing. 118 sizes its rectangle from the world plus 20 on each axis, while 119 and
       * 120 use the fixed 260 by 340 and differ only in the third constructor argument (4 against
       * 3).
       */
      public static void showTimedEffect(Image image, int type, int x, int y, int frame, int speedY)
      {
    	  if (type == 118)
    	  {
    		  GameWorld gw = GameEngine.world;
              Sprite sprite = new Sprite(image, new Rect(0, 0, (gw.width + 20), (gw.height + 20)), 4, type);
              sprite.setPosition(x, y);
              sprite.setVelocity(0, speedY);
              GameEngine.world.addActor(sprite);
              return;
    	  }
    	  else if(type == 119)
    	  {
    		  Sprite sprite = new Sprite(image, new Rect(0, 0, 260, 340), 4, type);
              sprite.setPosition(x, y);
              sprite.setVelocity(0, speedY);
              GameEngine.world.addActor(sprite);
              return;
    	  }
    	  else if(type == 120)
    	  {
    		  Sprite sprite = new Sprite(image, new Rect(0, 0, 260, 340), 3, type);
              sprite.setPosition(x, y);
              sprite.setVelocity(0, speedY);
              GameEngine.world.addActor(sprite);
    	  }
          
      }
      
      /**
       * Builds a SpriteBank for the enemy code, wraps it in a Sprite at (x, y) and adds it to the
       * world; codes outside 101 to 110 spawn nothing. Each branch sets whether the sprite starts
       * active and how much damage it carries.
       */
      public static void spawnEnemy(int type, int x, int y)
      {
    	  if(type == 102)
          { 
        	  // Three states added in order, so actorSprites1 is state 0, actorSprites2 state 1
        	  // and actorSprites3 state 2; a duration of 0 makes frameTime return 0 for each.
        	  SpriteBank spritebank = new SpriteBank(3);
        	  spritebank.addFrames(MapRenderer.actorSprites1, 0);
              spritebank.addFrames(MapRenderer.actorSprites2, 0);
              spritebank.addFrames(MapRenderer.actorSprites3, 0);
        	  Rect rect = new Rect(0,0, 260, 340);
              Sprite sprite = new Sprite(spritebank, 0, 0, rect, 3, 102);
              sprite.setPosition(x, y);
              sprite.setVelocity(-1, 0);
              // active and damage are set directly on the sprite after construction; codes 101,
              // 108, 109 and 110 start with active false.
              sprite.active = true;
              sprite.damage = 20;
              GameEngine.world.addActor(sprite);
              return;
          }
          else if(type == 101)
          {
              SpriteBank spritebank = new SpriteBank(3);
              spritebank.addFrames(MapRenderer.actorSprites1, 0);
              spritebank.addFrames(MapRenderer.actorSprites2, 0);
              spritebank.addFrames(MapRenderer.actorSprites3, 0);
        	  Rect rect = new Rect(0,0, 260, 340);
              Sprite sprite = new Sprite(spritebank, 0, 0, rect, 3, 101);
              sprite.setPosition(x, y);
              sprite.setVelocity(-1, 0);
              // Same frames and rectangle as code 102, but the sprite starts inactive.
              sprite.active = false;
              sprite.damage = 20;
              GameEngine.world.addActor(sprite);
              return;
          }
          else if(type == 103)
          {
              SpriteBank spritebank = new SpriteBank(3);
              spritebank.addFrames(MapRenderer.actorSprites1, 0);
              spritebank.addFrames(MapRenderer.actorSprites2, 0);
              spritebank.addFrames(MapRenderer.actorSprites3, 0);
        	  Rect rect = new Rect(0,0, 260, 340);
              Sprite sprite = new Sprite(spritebank, 0, 0, rect, 3, 103);
              sprite.setPosition(x, y);
              sprite.setVelocity(-1, 0);
              sprite.active = true;
              sprite.damage = 10;
              GameEngine.world.addActor(sprite);
              return;
          }
          else if(type == 104)
          {
              // Builds the same bank as 102 and passes 102 as the sprite type, with damage raised
              // to 30.
              SpriteBank spritebank = new SpriteBank(3);
              spritebank.addFrames(MapRenderer.actorSprites1, 0);
              spritebank.addFrames(MapRenderer.actorSprites2, 0);
              spritebank.addFrames(MapRenderer.actorSprites3, 0);
        	  Rect rect = new Rect(0,0, 260, 340);
              Sprite sprite = new Sprite(spritebank, 0, 0, rect, 3, 102);
              sprite.setPosition(x, y);
              sprite.setVelocity(-1, 0);
              sprite.active = true;
              sprite.damage = 30;
              GameEngine.world.addActor(sprite);
              return;
          }
          else if(type == 105)
          {
              // Four states; the order of these calls fixes which array becomes states 0 to 3, so
              // reordering them changes which frames each state shows.
              SpriteBank spritebank = new SpriteBank(4);
              spritebank.addFrames(MapRenderer.actorSprites6, 0);
              spritebank.addFrames(MapRenderer.actorSprites7, 0);
              spritebank.addFrames(MapRenderer.actorSprites4, 0);
              spritebank.addFrames(MapRenderer.actorSprites5, 0);
              Rect rect = new Rect(0,0, 260, 340);
              Sprite sprite = new Sprite(spritebank, 0, 0, rect, 3, 105);
              sprite.setPosition(x, y);
              sprite.setVelocity(-1, 0);
              sprite.active = true;
              sprite.damage = 30;
              GameEngine.world.addActor(sprite);
              return;
          }
          else if(type == 106)
          {
              SpriteBank spritebank = new SpriteBank(4);
              spritebank.addFrames(MapRenderer.actorSprites10, 0);
              spritebank.addFrames(MapRenderer.actorSprites11, 0);
              spritebank.addFrames(MapRenderer.actorSprites8, 0);
              spritebank.addFrames(MapRenderer.actorSprites9, 0);
              Rect rect = new Rect(0,0, 260, 340);
              Sprite sprite = new Sprite(spritebank, 0, 0, rect, 3, 105);
              sprite.setPosition(x, y);
              sprite.setVelocity(-1, 0);
              sprite.active = true;
              sprite.damage = 30;
              GameEngine.world.addActor(sprite);
              return;
          }
          else if(type == 107)
          {
              SpriteBank spritebank = new SpriteBank(4);
              spritebank.addFrames(MapRenderer.actorSprites14, 0);
              spritebank.addFrames(MapRenderer.actorSprites15, 0);
              spritebank.addFrames(MapRenderer.actorSprites12, 0);
              spritebank.addFrames(MapRenderer.actorSprites13, 0);
              Rect rect = new Rect(0,0, 260, 340);
              Sprite sprite = new Sprite(spritebank, 0, 0, rect, 3, 105);
              sprite.setPosition(x, y);
              sprite.setVelocity(-1, 0);
              sprite.active = true;
              sprite.damage = 30;
              GameEngine.world.addActor(sprite);
              return;
          }
          else if(type == 108)
          {
              // Two states with durations 600 and 900; with, for example, 6 frames in state 0,
              // frameTime(0) is 600 / 6 = 100.
              SpriteBank spritebank = new SpriteBank(2);
              spritebank.addFrames(MapRenderer.actorSprites16, 600);
              spritebank.addFrames(MapRenderer.actorSprites17, 900);
              Rect rect = new Rect(0,0, 260, 340);
              Sprite sprite = new Sprite(spritebank, 0, 0, rect, 3, 108);
              sprite.setPosition(x, y);
              sprite.setVelocity(-1, 0);
              sprite.active = false;
              sprite.damage = 40;
              GameEngine.world.addActor(sprite);
              return;
          }
          else if(type == 109)
          {
              SpriteBank spritebank = new SpriteBank(2);
              spritebank.addFrames(MapRenderer.actorSprites18, 600);
              spritebank.addFrames(MapRenderer.actorSprites19, 900);
              Rect rect = new Rect(0,0, 260, 340);
              Sprite sprite = new Sprite(spritebank, 0, 0, rect, 3, 108);
              sprite.setPosition(x, y);
              sprite.setVelocity(-1, 0);
              sprite.active = false;
              sprite.damage = 40;
              GameEngine.world.addActor(sprite);
              return;
          }
          else if(type == 110)
          {
              SpriteBank spritebank = new SpriteBank(1);
              spritebank.addFrames(MapRenderer.actorSprites20, 150);
              Rect rect = new Rect(0,0, 260, 340);
              Sprite sprite = new Sprite(spritebank, 0, 0, rect, 3, 110);
              sprite.setPosition(x, y);
              // Twice the horizontal speed the other enemy codes start with.
              sprite.setVelocity(-2, 0);
              sprite.active = false;
              sprite.damage = 50;
              GameEngine.world.addActor(sprite);
          }
      }
      
      // Restores the player's standing state and re-enables control once it lands on a platform
      private static boolean resolveCollision(Sprite actor1, Sprite actor2)
      {
    	  int playerState;
          // When actor1's top lies lower on screen than actor2's top, nothing changes; for example
          // tops of 120 and 100 return at once.
          if (actor1.getBounds().top > actor2.getBounds().top) {
              return true;
          }
          
          // Changes go to GameEngine.player rather than to either argument; states 4 and 5 map to
          // 0 and 1, and any other state is kept.
          Sprite player = GameEngine.player;
          playerState = player.getState();
          
          if(playerState == 4)
          {
        	  player.setState(0, false, -1);
          }
          else if(playerState == 5)
          {
        	  player.setState(1, false, -1);
          }
          // Control is turned back on by every call that gets past the first check, whatever the
          // player's state was.
          GameEngine.controlEnabled = true;
          // The result is true on every path, and the lift and bump handlers below ignore it.
          return true;
      }
      
      /**
       * Contact handler that ends with the enemy falling or the player hurt, returning false on
       * every path. Checks run in order: ignore while the player is hurt or the enemy is already
       * in state 2, then test landing from above, then test side hits that depend on the player's
       * state and frame.
       */
      public static boolean collideAndStop(Sprite player, Sprite enemy)
      {
    	  int state;
    	  if(GameEngine.hurt)
    	  {
    		  return false;
    	  }
    	  state = player.getState();
    	  
    	  if(enemy.getState() == 2)
    	  {
    		  return false;
    	  }
    	  // Landing test with an 8-pixel margin: a player bottom of 100 against an enemy top of 95
    	  // gives 92 <= 95, so it counts as a stomp.
    	  if(player.getBounds().bottom - 8 <= enemy.getBounds().top)
          {
    		  // State 2 plus a downward speed of 6 knocks the enemy out; the state-2 check above
    		  // then makes later contacts with it do nothing.
    		  enemy.setState(2,false,-1);
    		  enemy.setVelocity(0, 6);
    		  // Keeps the player's horizontal speed and gives an upward bounce of 6.
    		  player.setVelocity(player.getVelocity().x, -6);
    		  return false;
          }
    	  // Only states 6 and 8 can defeat an enemy from the side; in any other state the player
    	  // is hurt and the enemy is removed.
    	  if(state != 6 && state != 8)
    	  {
    		  Sprite.hurtPlayer(enemy);
    		  GameEngine.world.removeActor(enemy);
    		  return false;
    	  }
    	  else if(state == 6 && enemy.getBounds().left > player.getBounds().left && player.getFrame() > 1)
    	  {
    		  enemy.setState(2,false,-1);
    		  enemy.setVelocity(0, 6);
    		  return false;
    		  
    	  }
    	  else if(state != 8 || enemy.getBounds().left >= player.getBounds().left || player.getFrame() <= 1)
    	  {
    		  Sprite.hurtPlayer(enemy);
    		  GameEngine.world.removeActor(enemy);
    		  return false;
    	  }
    	  
    	  // Remaining case: state 8 hitting an enemy on its left after frame 1.
    	  enemy.setState(2,false,-1);
    	  enemy.setVelocity(0, 6);
    	  
    	  return false;
      }
      
      /**
       * Makes the first sprite bounce off the second. Unless it is in state 2 or its bottom is
       * within 5 pixels of the other's top, its horizontal speed is negated and it takes state 0
       * when its left edge is left of the other's, otherwise state 1. Returns true only when it
       * turned.
       */
      public static boolean turnAround(Sprite player, Sprite enemy)
      {
    	  if(player.getState() == 2)
    	  {
    		  return false;
    	  }
    	  if(player.getBounds().bottom - 5 <= enemy.getBounds().top)
    	  {
    		  return false;
    	  }
    	  player.setVelocity(-player.getVelocity().x, player.getVelocity().y);
    	  if(player.getBounds().left < enemy.getBounds().left)
    	  {
    		  player.setState(0, false, -1);
    	  }
    	  else
    		  player.setState(1, false, -1);
    	  
    	  return true;
      }

      /**
       * Defeats enemies outright instead of knocking them: each win shows effect 114 with
       * blockImages[27] at the enemy's top-left corner and removes the enemy. Only a stomp returns
       * true, and it gives a bigger bounce of 10.
       */
      public static boolean stompActor(Sprite player, Sprite enemy)
      {
    	  if(GameEngine.hurt)
    		  return false;
    	  
    	  int state = player.getState();
    	  
    	  if(player.getBounds().bottom - 8 <= enemy.getBounds().top)
    	  {
    		  SpriteBank.showEffect(GameEngine.level.blockImages[27], 114, enemy.getBounds().left, enemy.getBounds().top);
    		  GameEngine.world.removeActor(enemy);
    		  player.setVelocity(player.getVelocity().x, -10);
    		  return true;
    	  }
    	  else if(state != 6 && state != 8)
    	  {
    		  // Here losing the contact also removes the enemy, unlike hitShell and
    		  // launchSideways.
    		  Sprite.hurtPlayer(enemy);
    		  GameEngine.world.removeActor(enemy);
    		  return false;
    	  }
    	  else if(state == 6 && enemy.getBounds().left > player.getBounds().left && player.getFrame() > 1)
    	  {
    		  SpriteBank.showEffect(GameEngine.level.blockImages[27], 114, enemy.getBounds().left, enemy.getBounds().top);
    		  GameEngine.world.removeActor(enemy);
    		  // A side win in state 6 shifts the player 16 pixels left; the state-8 win below
    		  // shifts it 16 right.
    		  player.setPosition(player.getBounds().left - 16, player.getBounds().top);
    		  return false;
    		  
    	  }
    	  else if(state != 8 || enemy.getBounds().left >= player.getBounds().left || player.getFrame() <= 1)
    	  {
    		  Sprite.hurtPlayer(enemy);
    		  GameEngine.world.removeActor(enemy);
    		  return false;
    	  }
    	  
    	  SpriteBank.showEffect(GameEngine.level.blockImages[27], 114, enemy.getBounds().left, enemy.getBounds().top);
    	  GameEngine.world.removeActor(enemy);
    	  player.setPosition(player.getBounds().left + 16, player.getBounds().top);
    	  
    	  return false;
      }
      
      /**
       * Turns a walking enemy into a still shell and schedules it to move again. States 1 and 3
       * count as shells already and are ignored; state 0 becomes 1 and any other state becomes 3,
       * with velocity cleared. Scheduled tasks run on the Timer's own thread after the delay, so
       * the enemy changes state outside the caller's thread.
       */
      public static boolean hitShell(Sprite player, Sprite enemy)
      {
    	  if(GameEngine.hurt)
    	  {
    		  return false;
    	  }
    	  
    	  int state = player.getState();
    	  // Made lazily after the hurt check and reused for every later shell; one java.util.Timer
    	  // thread runs all the scheduled tasks in turn.
    	  if(timer == null)
    		  timer = new Timer();
    	  
    	  if(enemy.getState() == 1 || enemy.getState() == 3)
    		  return false;
    	  
    	  if(player.getBounds().bottom - 8 <= enemy.getBounds().top)
    	  {
    		  int nx = enemy.getState() == 0 ? 1 : 3;
    		  enemy.setState(nx, false, -1);
    		  enemy.setVelocity(0, 0);
    		  
    		  ActorDelayTask task = new ActorDelayTask(enemy);
    		  // After 5000 ms ActorDelayTask moves a state-1 shell into state 2 heading right, and
    		  // a state-3 shell into state 0 heading left.
    		  timer.schedule(task, 5000);
    		  
    		  player.setVelocity(player.getVelocity().x, -6);
    		  return false;
    	  }
    	  else if(state != 6 && state != 8)
    	  {
    		  
    		  // The shell stays in the world after hurting the player, so it can touch the player
    		  // again.
    		  Sprite.hurtPlayer(enemy);
    		  return false;
    	  }
    	  else if(state == 6 && enemy.getBounds().left > player.getBounds().left && player.getFrame() > 1)
    	  {
    		  int ns = enemy.getState() == 0 ? 1 : 3;
    		  enemy.setState(ns, false, -1);
    		  enemy.setVelocity(0, 0);
    		  
    		  // Side hits in state 6 hand the shell to PlayerTickTask after 3500 ms rather than to
    		  // ActorDelayTask, and return true.
    		  PlayerTickTask task1 = new PlayerTickTask(enemy);
    		  
    		  timer.schedule(task1, 3500);
    		  
    		  return true;
    		  
    	  }
    	  else if(state != 8 || enemy.getBounds().left >= player.getBounds().left || player.getFrame() <= 1)
    	  {
    		  Sprite.hurtPlayer(enemy);
    		  return false;
    	  }
    	  
    	  int ns = enemy.getState() == 0 ? 1 : 3;
		  enemy.setState(ns, false, -1);
		  enemy.setVelocity(0, 0);
		  
		  // The state-8 side hit uses GameTimerTask with the same 3500 ms delay.
		  GameTimerTask task1 = new GameTimerTask(enemy);
		  
		  timer.schedule(task1, 3500);
    	  
    	  return true;
    	  
      }
      
      /**
       * Sets an enemy sliding: a stomp or a side hit that counts puts it in state 1, and enemies
       * already in state 1 are ignored. Only side hits return true; a stomp changes the state but
       * leaves the enemy's velocity as it was.
       */
      public static boolean launchSideways(Sprite player, Sprite enemy)
      {
    	  if(GameEngine.hurt)
    	  {
    		  return false;
    	  }
    	  
    	  int state = player.getState();
    	  
    	  if(enemy.getState() == 1)
    	  {
    		  return false;
    	  }
    	  if(player.getBounds().bottom - 8 <= enemy.getBounds().top)
    	  {
    		  enemy.setState(1, false, 1);
    		  player.setVelocity(player.getVelocity().x, -6);
    		  return false;
    	  }
    	  if(state != 6 && state != 8)
    	  {
    		  Sprite.hurtPlayer(enemy);
    		  return false;
    		  
    	  }
    	  else if(state == 6 && enemy.getBounds().left > player.getBounds().left && player.getFrame() > 1)
    	  {
    		  enemy.setState(1, false, 1);
    		  // Reverses and doubles the horizontal speed with a left shift: -1 becomes 2 and 3
    		  // becomes -6.
    		  enemy.setVelocity(-enemy.getVelocity().x << 1, 0);
    		  return true;
    	  }
    	  else if(state == 8 && enemy.getBounds().left < player.getBounds().left && player.getFrame() > 1)
    	  {
    		  enemy.setState(1, false, 1);
    		  enemy.setVelocity(-enemy.getVelocity().x << 1, 0);
    		  return true;
    	  }
    	  
    	  Sprite.hurtPlayer(enemy);
    	  return false;
    	  
      }
      
      /**
       * A stomp with a 10-pixel margin pushes the enemy 20 pixels down and bounces the player by
       * 6; any other touch hurts the player. Returns false either way.
       */
      public static boolean dropBelow(Sprite player, Sprite enemy)
      {
    	  if(GameEngine.hurt)
    	  {
    		  return false;
    	  }
    	  
    	  if(player.getBounds().bottom - 10 <= enemy.getBounds().top)
    	  {
    		  enemy.setPosition(enemy.getBounds().left, enemy.getBounds().top + 20);
    		  player.setVelocity(player.getVelocity().x, -6);
    		  return false;
    	  }
    	  
    	  Sprite.hurtPlayer(enemy);
    	  return false;
      }
      
      /**
       * Takes 20 health per call while health is above zero: 30 becomes 10 with an upward push of
       * 16, while 20 or less is clamped to 0 and starts the death animation. At zero health
       * nothing happens. Returns true every time.
       */
      public static boolean hitSpikes()
      {
    	  if(GameEngine.health > 0)
    	  {
    		  GameEngine.health -= 20;
    		  
    		  if(GameEngine.health <= 0)
    		  {
    			  GameEngine.health = 0;
    			  Sprite.playDeathAnimation();
    			  return true;
    		  }
    		  
    		  GameEngine.player.setVelocity(0, -16);
    	  }
    	  
    	  return true;
      }
      
      /**
       * Adds 10 health with no upper limit and removes the pickup; gainFive and gainFifty follow
       * the same pattern.
       */
      public static boolean gainTen(Sprite actor1)
      {
    	  GameEngine.health += 10;
    	  GameEngine.world.removeActor(actor1);
    	  return false;
      }
      
      public static boolean gainFive(Sprite actor1)
      {
    	  GameEngine.health += 5;
    	  GameEngine.world.removeActor(actor1);
    	  return false;
      }
      
      public static boolean gainFifty(Sprite actor1)
      {
    	  GameEngine.health += 50;
    	  GameEngine.world.removeActor(actor1);
    	  return false;
      }
      
      /**
       * Every 50th coin turns into a life: 49 coins plus one reaches 50, the count resets to 0 and
       * lives goes up by one.
       */
      public static boolean collectCoin(Sprite actor1)
      {
    	  GameEngine.coins++;
    	  
    	  if(GameEngine.coins >= 50)
    	  {
    		  GameEngine.coins = 0;
    		  GameEngine.lives++;
    	  }
    	  
    	  GameEngine.world.removeActor(actor1);
    	  return false;
      }
      
      /**
       * Adds one life and removes the pickup.
       */
      public static boolean collectLife(Sprite actor1)
      {
    	  GameEngine.lives++;
    	  GameEngine.world.removeActor(actor1);
    	  return false;
      }
      
      /**
       * Runs the end-of-stage sequence on the calling thread, including a 2-second sleep and an ad
       * display, so the caller blocks until the next map is loaded. Any exception in the sequence
       * is printed and the rest of it is skipped. Returns false every time.
       */
      public static boolean completeStage()
      {
    	  byte result = 0;
          try {
         // Sound 306 is stopped and released and the music position reset before the next map
         // starts.
         GameEngine.screen.stopSound(306);
         GameEngine.screen.releaseSound(306);
         GameEngine.screen.musicPosition = 0L;
         GameEngine.player.setPosition(0, 0);
         GameEngine.world.drawText(GameEngine.lives + 1, GameEngine.levelNumber + 1, "stage complete", 2000);
         // Saves progress only when this stage unlocks a new level: the next level number is
         // stored as a decimal string in record 2 of the "AOT" record store.
         if(GameMIDlet.unlockedMaps < GameEngine.levelNumber + 1)
         {
        	try {
        		String levelText = new Integer(GameEngine.levelNumber + 1).toString();
        		byte levelBytes[] = levelText.getBytes();
        		RecordStore store = RecordStore.openRecordStore("AOT", true);
        		// setRecord overwrites an existing record and throws if record 2 does not exist
        		// yet; such errors are printed, and the in-memory unlocked count is still updated
        		// below.
        		store.setRecord(2, levelBytes, 0, levelBytes.length);
        		store.closeRecordStore();
        	} catch (Exception rmsEx) {
                System.out.println((new StringBuffer("rmsExcep:")).append(rmsEx).toString());
        	}
        	GameMIDlet.unlockedMaps = GameEngine.levelNumber + 1;
         }
         // Images are unloaded before the ad and loaded again after it returns.
         GameEngine.unloadImages();
         try
         {
             result = AdManager.display();
             System.out.println((new StringBuffer("retVal=")).append(result).toString());
             // A nonzero result from the ad quits the application; ad errors are only printed and
             // play goes on.
             if(result != 0)
                 GameScreen.mainMidlet.quitMyApp();
         }
         catch(Exception adEx)
         {
             System.out.println((new StringBuffer("ad:")).append(adEx).toString());
         }
         GameEngine.loadImages();
         try
         {
             // Pauses 2 seconds before the world is cleared; an interruption is ignored.
             Thread.sleep(2000L);
         }
         catch(Exception ignored) { }
         
         // Clears the world down to the player through removeOtherTypes, then resets scroll and
         // map size for the new map.
         GameEngine.world.removeOtherTypes(GameEngine.player);
         GameEngine.level.scrollX = 0;
         GameEngine.level.scrollY = 0;
         GameEngine.level.mapWidth = 0;
         GameEngine.level.mapHeight = 0;
         // Wraps to level 1 after the last map: with mapCount 10, level 10 goes back to 1 and
         // level 9 moves to 10.
         if(GameEngine.levelNumber >= GameEngine.mapCount)
        	 GameEngine.levelNumber = 1;
         else
        	 GameEngine.levelNumber++;
         
         // The file name is "map" plus the level number plus ".dat", for example map3.dat; a
         // failed load only shows an error message and the sequence continues.
         if(!GameEngine.level.loadMap((new StringBuffer("map")).append(GameEngine.levelNumber).append(".dat").toString()))
             GameEngine.world.showError("can not read mapX.dat");
         GameEngine.backgroundIndex = GameEngine.levelNumber;
         // Levels above 7 reuse backgrounds by subtracting 7: level 9 uses bg2, while level 15
         // gives 8, which falls to the default bg1.
         if(GameEngine.backgroundIndex > 7)
        	 GameEngine.backgroundIndex = GameEngine.levelNumber - 7;
         // loadImage returns null on failure, so background can stay null after this switch.
         GameEngine.background = null;
         switch(GameEngine.backgroundIndex)
         {
	         case 0:
	         default:
	        	 GameEngine.background = loadImage("/bg1.png");
	        	 break;
	
	         case 1:
	        	 {
	        		 GameEngine.background = loadImage("/bg1.png");
	        	 }
	        	 break;
	
	         case 2:
	        	 {
	        		 GameEngine.background = loadImage("/bg2.png");
	        	 }
	        	 break;
	
	         case 3:
	        	 {
	        		 GameEngine.background = loadImage("/bg3.png");
	        	 }
	        	 break;
	
	         case 4:
	        	 {
	        		 GameEngine.background = loadImage("/bg4.png");
	        	 }
	        	 break;
	
	         case 5:
	        	 {
	        		 GameEngine.background = loadImage("/bg5.png");
	        	 }
	        	 break;
	
	         case 6:
	        	 {
	        		 GameEngine.background = loadImage("/bg6.png");
	        	 }
	        	 break;
	         case 7:
	        	 {
	        		 GameEngine.background = loadImage("/bg7.png");
	        	 }
	        	 break;
         }
      } catch (Exception ex) {
    	  System.out.println((new StringBuffer("Error:320d98")).append(ex).toString());
      }
      
          return false;
      }

      /**
       * Lifts the player 6 pixels, then lets resolveCollision restore the standing state and
       * control; liftPlayerOnHit does exactly the same.
       */
      public static boolean liftPlayer(Sprite actor1, Sprite actor2)
      {
    	  GameEngine.player.setPosition(GameEngine.player.getBounds().left, GameEngine.player.getBounds().top - 6);
    	  resolveCollision(actor1, actor2);
    	  return false;
      }
      
      public static boolean liftPlayerOnHit(Sprite actor1, Sprite actor2)
      {
    	  GameEngine.player.setPosition(GameEngine.player.getBounds().left, GameEngine.player.getBounds().top - 6);
    	  resolveCollision(actor1, actor2);
    	  return false;
      }
      
      /**
       * Sets the second sprite moving down at 2 before the same standing check, and returns true,
       * unlike the lift handlers.
       */
      public static boolean bumpDown(Sprite actor1, Sprite actor2)
      {
    	  actor2.setVelocity(0, 2);
    	  resolveCollision(actor1, actor2);
    	  return true;
      }
      
      /**
       * Sizes each per-state array for the expected number of states; count starts at 0, and
       * addFrames grows the arrays if more states are added.
       */
      public SpriteBank(int states)
      {
          ids = new int[states];
          widths = new int[states];
          heights = new int[states];
          frames = new Image[states][];
      }
      
      /**
       * Appends one state whose index is the number of states added before it. The images array
       * needs at least one element, since width and height are read from images[0]. Once the
       * starting capacity is used up every array is enlarged, frames by exactly one slot with its
       * old entries copied over.
       */
      public void addFrames(Image images[], int duration)
      {
          int ci = count;
          count++;
          if(ci >= frames.length)
          {
              ids = MapRenderer.growArray(ids, 1);
              widths = MapRenderer.growArray(widths, 1);
              heights = MapRenderer.growArray(heights, 1);
              Image aimage[][] = frames;
              frames = new Image[frames.length + 1][];
              System.arraycopy(aimage, 0, frames, 0, aimage.length);
          }
          ids[ci] = duration;
          widths[ci] = images[0].getWidth();
          heights[ci] = images[0].getHeight();
          frames[ci] = images;
      }

      public int frameCount(int id)
      {
          return frames[id].length;
      }

      public int idAt(int id)
      {
          return ids[id];
      }

      /**
       * Per-frame time is the state's duration split evenly over its frames with integer division:
       * 900 over 4 frames gives 225.
       */
      public int frameTime(int id)
      {
          return ids[id] / frames[id].length;
      }

      /**
       * Null entries in a frame array are skipped, so a state can hold gaps that draw nothing.
       */
      public void drawFrame(Graphics g, int id, int frame, int x, int y)
      {
    	  if(frames[id][frame] != null)
    		  g.drawImage(frames[id][frame], x, y, Graphics.TOP | Graphics.LEFT);
      }
      
      public static void drawImage(Graphics g, Image image, int x, int y)
      {
    	  g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
      }
      
      /**
       * Copies a w by h block starting at (x, y) into a new image; with scanlength w the buffer
       * holds the block row after row, and createRGBImage with alpha processing keeps transparent
       * pixels.
       */
      public static Image extractImage(Image source, int x, int y, int w, int h)
      {
          int buffer[] = new int[w * h];
          source.getRGB(buffer, 0, w, x, y, w, h);
          if(x + w > source.getWidth() || y + h > source.getHeight())
              System.out.println((new StringBuffer("Warning: attempting extract using (")).append(x).append(",").append(y).append(",").append(w).append(",").append(h).append(") when image is ").append("(").append(source.getWidth()).append(",").append(source.getHeight()).append(")").toString());
          Image image = Image.createRGBImage(buffer, w, h, true);
          return image;
      }
      
      /**
       * Cuts a grid in row-major order: with cols 3, index 4 is row 1, column 1, taken from (x +
       * width, y + height). A row or column count of zero gives an empty array.
       */
      public static Image[] extractGrid(Image source, int x, int y, int cols, int rows, int width, int height)
      {
          Image images[] = new Image[cols * rows];
          int counter = 0;
          for(int j = 0; j < rows; j++)
        	  for(int i = 0; i < cols; i++)
        		  images[counter++] = extractImage(source, x + i * width, y + j * height, width, height);

          return images;
      }
      
      /**
       * Loads a resource image, printing the error and returning null when it can't be created, so
       * callers have to allow for null.
       */
      public static Image loadImage(String name)
      {
          try {
              Image image = Image.createImage(name);
              return image;
          } catch (Exception ex) {
              System.out.println((new StringBuffer("Error 44843:")).append(ex).toString());
          }
          return null;
      }
}
