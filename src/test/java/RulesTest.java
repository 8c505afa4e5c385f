/*
 * Calls the game's rules directly, on a game that Phone.newGame starts and that is paused once for
 * the whole class, so the game thread leaves the static state alone. Before each test, every actor
 * except the player is removed, map 1 is reloaded, and health, the hurt flag and the player's
 * state are reset, because the tests change all of them. Tiles are 26 pixels square, so screen
 * points in these tests are built as row * 26 plus a small offset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the game rests on, called on a paused game of map 1.
 */
public class RulesTest {
	@BeforeClass
	public static void startPaused() throws Exception {
		Phone.pause(Phone.newGame(false));
	}

	@Before
	public void reset() {
		GameEngine.world.removeOtherTypes(GameEngine.player);
		GameEngine.level.loadMap("map1.dat");
		GameEngine.hurt = false;
		GameEngine.health = 50;
		GameEngine.player.setState(1, true, -1);
	}

	@Test
	public void isPassableAtTellsPassableTilesFromBlockingOnes() {
		// Screen point (30, 83) lies in column 1 (30 / 26) and row 3 (3 * 26 + 5) while the map
		// isn't scrolled, so each change to row[1] sets the tile under test.
		int[] row = GameEngine.level.tiles[3];
		for (char c : "089aghlmrstuFGHJPQRSTUVWXY".toCharArray()) {
			row[1] = c;
			assertTrue("" + c, GameEngine.isPassableAt(30, 3 * 26 + 5));
		}
		for (char c : "1234567bcdefijknopqvwxyzABCDEIKLMNOZ!@#$%^&".toCharArray()) {
			row[1] = c;
			assertFalse("" + c, GameEngine.isPassableAt(30, 3 * 26 + 5));
		}
		// the scroll is added to the screen point
		GameEngine.level.scrollX = 26;
		// With scrollX 26, screen x 4 becomes world x 30, on the blocking tile set last.
		assertFalse(GameEngine.isPassableAt(4, 3 * 26 + 5));
		// above the screen and in its bottom ten pixels nothing blocks
		assertTrue(GameEngine.isPassableAt(30, -1));
		assertFalse(GameEngine.isPassableAt(30, 309));
		assertTrue(GameEngine.isPassableAt(30, 310));

		// the ground blocks even with no actor in the world
		GameEngine.world.removeActor(GameEngine.player);
		// World.isBlocked reports the ground in row 10 at y 265 but not row 9 above it.
		assertTrue(GameEngine.world.isBlocked(30, 10 * 26 + 5));
		assertFalse(GameEngine.world.isBlocked(30, 9 * 26 + 5));
		GameEngine.world.addActor(GameEngine.player);
	}

	private static Sprite sprite(int mode, int type, int x, int y, int vx, int vy) {
		// Each sprite uses the first block image and the same limit Rect; the mode sets what move
		// does when a step would pass the limit.
		Sprite s = new Sprite(GameEngine.level.blockImages[0], new Rect(0, 40, 100, 100), mode, type);
		s.setPosition(x, y);
		s.setVelocity(vx, vy);
		return s;
	}

	@Test
	public void moveWrapsBouncesLeavesOrCropsByMode() {
		// Mode 1 wraps: stepping from 95 by 10 brings the sprite back around to -26.
		Sprite s = sprite(1, 101, 95, 50, 10, 0);
		s.move();
		assertEquals(-26, s.getBounds().left);

		// Mode 2 stops the sprite at 74 and reverses its velocity. Mode 0, below, stops at 74 and
		// sets the velocity to 0.
		s = sprite(2, 101, 70, 50, 10, 0);
		s.move();
		assertEquals(74, s.getBounds().left);
		assertEquals(-10, s.getVelocity().x);

		// Mode 3 refuses a step that would cross the limit, returning CANT_MOVE.
		assertEquals(Sprite.CAN_MOVE, sprite(3, 101, 10, 50, 10, 0).move());
		assertEquals(Sprite.CANT_MOVE, sprite(3, 101, 95, 50, 10, 0).move());

		s = sprite(4, 101, 10, 95, 0, 10);
		s.move();
		assertEquals(40 - 26, s.getBounds().top);
		assertEquals(Sprite.CANT_MOVE, sprite(4, 101, -30, 50, -1, 0).move());

		s = sprite(0, 101, 70, 50, 10, 0);
		s.move();
		assertEquals(74, s.getBounds().left);
		assertEquals(0, s.getVelocity().x);

		// a coin bounces between its limits' top and bottom
		s = sprite(3, 115, 10, 98, 0, 4);
		s.move();
		assertEquals(100, s.getBounds().top);
		assertEquals(-4, s.getVelocity().y);
	}

	@Test
	public void landingOnAnEnemyDefeatsItTouchingItFromTheSideHurts() {
		Sprite player = GameEngine.player;
		SpriteBank.spawnEnemy(103, 100, 234);
		// Places the player's bottom at 234 + 5, 5 pixels into the enemy's top, so the touch
		// counts as a landing.
		player.setPosition(100, 234 + 5 - player.getHeight());
		assertTrue(SpriteBank.stompActor(player, Phone.actor(103)));
		assertNull(Phone.actor(103));
		assertNotNull(Phone.actor(114));
		// A stomp removes the enemy, leaves a type 114 actor, bounces the player at y velocity -10
		// and costs no health.
		assertEquals(-10, player.getVelocity().y);
		assertEquals(50, GameEngine.health);

		SpriteBank.spawnEnemy(103, 100, 234);
		// Standing on the ground at x 80, beside the enemy, gives no stomp: health drops by 10,
		// the state becomes 11 and hurt is set.
		player.setPosition(80, 259 - player.getHeight());
		assertFalse(SpriteBank.stompActor(player, Phone.actor(103)));
		assertEquals(40, GameEngine.health);
		assertEquals(11, player.getState());
		assertTrue(GameEngine.hurt);
	}

	@Test
	public void fiftyCoinsMakeALife() {
		// showEffect puts a type 115 coin into the world. Collecting it takes coins from 48 to 49
		// and removes it; the next collect, at 49, resets coins to 0 and adds a life.
		SpriteBank.showEffect(null, 115, 100, 100);
		GameEngine.coins = 48;
		GameEngine.lives = 2;
		SpriteBank.collectCoin(Phone.actor(115));
		assertEquals(49, GameEngine.coins);
		assertEquals(2, GameEngine.lives);
		assertNull(Phone.actor(115));
		SpriteBank.collectCoin(GameEngine.player);
		assertEquals(0, GameEngine.coins);
		assertEquals(3, GameEngine.lives);
	}

	@Test
	public void completingTheLastMapGoesOnAtMapOne() {
		// After map 8 the next stage is map 1 again, with background index 1.
		GameEngine.levelNumber = 8;
		SpriteBank.completeStage();
		assertEquals(1, GameEngine.levelNumber);
		assertEquals('1', GameEngine.level.tiles[10][0]);
		assertEquals(1, GameEngine.backgroundIndex);
	}
}
