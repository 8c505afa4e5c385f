/*
 * Plays whole games through Phone, which runs the MIDlet headless and reads the game screen's
 * buffer. Each test starts a new game, presses keys on the screen as the device would, and then
 * polls GameEngine's static fields with Phone.waitUntil, because the game thread changes them on
 * its own schedule. The engine's state is static and shared by every test, so each Phone start
 * first ends any game thread an earlier test left running. Most tests set up with Phone.place: it
 * pauses, clears the actors, scrolls the map to a column, drops the player onto a chosen spot and
 * then resumes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The game played on map 1's real layout, through the keys
 * the game screen reads.
 */
public class GameTest {
	/**
	 * Expected 24-bit colours, compared with Phone.pixel, which masks off the alpha byte.
	 */
	private static final int PLAYER = 0xFAE628, BLOCKS = 0x965F28, SPLASH = 0x1E1E3C;
	/**
	 * Backgrounds of map 1 and map 2; the exit test samples BG2 at the same point once the next
	 * map is loaded.
	 */
	private static final int BG1 = 0x0A1E46, BG2 = 0x0A3C28;

	/**
	 * Reads GameEngine.player on each call, so a lambda sees the sprite the engine holds when the
	 * lambda runs.
	 */
	private static Sprite player() {
		return GameEngine.player;
	}

	@Test
	public void newGameLoadsMapOneAndThePlayerLandsOnItsGround() throws Exception {
		// The sound prompt is answered with sound off; SELECT on the menu's starting entry opens a
		// new game.
		MenuCanvas menu = Phone.menu(false);
		GameMIDlet midlet = menu.midlet;
		menu.keyPressed(Phone.SELECT);
		GameScreen screen = (GameScreen) Phone.waitFor(midlet, GameScreen.class);
		assertTrue(Phone.waitUntil(() -> Phone.pixel(120, 300) == SPLASH));
		assertTrue(Phone.waitUntil(() -> "Pause".equals(screen.leftLabel)));
		assertEquals(1, GameEngine.levelNumber);
		// Tiles are indexed [row][column]. Row 10, the ground row, starts with the map's number
		// character, which is how these tests tell maps 1, 2 and 3 apart.
		assertEquals('1', GameEngine.level.tiles[10][0]);
		assertTrue(Phone.waitUntil(() -> player().getBounds().bottom == Phone.GROUND));

		// Pausing lets the game thread finish its frame, so the pixel checks read a settled
		// picture.
		Phone.pause(screen);
		assertEquals(BG1, Phone.pixel(120, 100));
		assertEquals(BLOCKS, Phone.pixel(20, 5));
		assertEquals(BLOCKS, Phone.pixel(120, 280));
		// Samples 5 pixels inside the player's left edge, at a height within its body while it
		// stands on the ground.
		assertEquals(PLAYER, Phone.pixel(player().getBounds().left + 5, 230));
	}

	@Test
	public void arrowsWalkScrollAndJumpAndBlocksStopThePlayer() throws Exception {
		GameScreen screen = Phone.newGame(false);
		screen.keyPressed(Phone.RIGHT);
		// Walking right scrolls the map once the player has come about 80 pixels in. Both the
		// scroll and the screen position are checked once scrolling has begun.
		assertTrue(Phone.waitUntil(() -> GameEngine.level.scrollX > 0));
		assertTrue(player().getBounds().left >= 80);
		screen.keyReleased(Phone.RIGHT);
		// '4' walks left, as the left arrow does; '6' walks right.
		screen.keyPressed('4');
		assertTrue(Phone.waitUntil(() -> player().getBounds().left < 60));
		screen.keyReleased('4');

		// the two-block step at column 20 stops the walk
		screen.keyPressed('6');
		// Holds the previous world x (scrollX plus the screen left edge) between polls; it sits in
		// an array so that the lambda can change it.
		int[] last = {-1};
		// The walk counts as stopped when two samples taken 100 ms apart give the same world x.
		// The first poll only records a value.
		assertTrue(Phone.waitUntil(() -> {
			boolean still = last[0] == GameEngine.level.scrollX + player().getBounds().left;
			last[0] = GameEngine.level.scrollX + player().getBounds().left;
			Thread.sleep(100);
			return still;
		}));
		// Columns are 26 pixels wide, so 20 * 26 = 520 is the world x of column 20. The player's
		// right edge must stop at or before it.
		assertTrue(GameEngine.level.scrollX + player().getBounds().right <= 20 * 26);
		// UP jumps while '6' is still held, carrying the player over the step past column 22
		// (world x 572).
		screen.keyPressed(Phone.UP);
		assertTrue(Phone.waitUntil(() -> GameEngine.level.scrollX + player().getBounds().left > 22 * 26));
		screen.keyReleased('6');
	}

	@Test
	public void pickupsAddHealthCoinsAndLivesAndSpikesHurt() throws Exception {
		GameScreen screen = Phone.newGame(false);
		screen.keyPressed(Phone.RIGHT);
		// Walking past column 15 (world x 390) goes through the first pickups, after which health
		// reads 60 and coins 3.
		assertTrue(Phone.waitUntil(() -> GameEngine.level.scrollX + player().getBounds().left > 15 * 26));
		screen.keyReleased(Phone.RIGHT);
		assertEquals(60, GameEngine.health);
		assertEquals(3, GameEngine.coins);

		// 'F' at column 80
		Phone.place(screen, 78, 10, 210);
		screen.keyPressed(Phone.RIGHT);
		assertTrue(Phone.waitUntil(() -> GameEngine.lives == 3));
		screen.keyReleased(Phone.RIGHT);

		// the spike at column 42, landed on from above
		Phone.place(screen, 40, 54, 234 - 15 - 49);
		assertTrue(Phone.waitUntil(() -> GameEngine.health == 40));
		// The negative y velocity shows the spike throws the player upward.
		assertTrue(player().getVelocity().y < 0);
	}

	@Test
	public void landingOnAnEnemyDefeatsItAndTouchingOneHurts() throws Exception {
		GameScreen screen = Phone.newGame(false);
		// 'R' at column 50
		Phone.place(screen, 48, 54, 234 - 15 - 49);
		assertTrue(Phone.waitUntil(() -> GameEngine.health == 100));
		assertNull(Phone.actor(103));

		// 'P' at column 28 walks into the player
		Phone.place(screen, 26, 10, 210);
		assertTrue(Phone.waitUntil(() -> GameEngine.health == 80));
		assertTrue(player().getState() == 10 || player().getState() == 11);
		assertNull(Phone.actor(101));
	}

	@Test
	public void shellEnemyStopsWhenLandedOnAndWalksAgain() throws Exception {
		GameScreen screen = Phone.newGame(false);
		// 'T' at column 74
		Phone.place(screen, 72, 54, 234 - 15 - 49);
		// After the landing the shell, type 105, goes to state 1 with x velocity 0. Later it
		// enters state 2 and moves again at x velocity 1.
		assertTrue(Phone.waitUntil(() -> Phone.actor(105) != null && Phone.actor(105).getState() == 1));
		Sprite shell = Phone.actor(105);
		assertEquals(0, shell.getVelocity().x);
		assertEquals(50, GameEngine.health);
		assertTrue(Phone.waitUntil(() -> shell.getState() == 2));
		assertEquals(1, shell.getVelocity().x);
	}

	@Test
	public void platformsCarryThePlayer() throws Exception {
		GameScreen screen = Phone.newGame(false);
		// 'a' over the gap at columns 64 to 66 falls once stood on
		Phone.place(screen, 63, 54, 208 - 10 - 49);
		// Once stood on, the type 120 platform starts falling at y velocity 2.
		assertTrue(Phone.waitUntil(() -> Phone.actor(120) != null && Phone.actor(120).getVelocity().y == 2));
		Sprite falling = Phone.actor(120);
		assertTrue(Phone.waitUntil(() -> falling.getBounds().top > 240 && player().getBounds().bottom > 240));
		// The player's bottom stays within 10 pixels of the platform's top as both pass y 240, so
		// the platform carries it down.
		assertTrue(player().getBounds().bottom <= falling.getBounds().top + 10);

		// '8' over the gap at columns 104 to 106 rises
		Phone.place(screen, 103, 54, 234 - 10 - 49);
		assertTrue(Phone.waitUntil(() -> player().getBounds().bottom < 200));
		// The rising platform, type 118, lifts the player above y 200 and keeps it within 10
		// pixels of its top.
		assertTrue(player().getBounds().bottom <= Phone.actor(118).getBounds().top + 10);
	}

	@Test
	public void fallingOffTheMapLosesALifeAndRespawns() throws Exception {
		GameScreen screen = Phone.newGame(false);
		// the gap at columns 34 and 35
		Phone.place(screen, 34, 10, 210);
		assertTrue(Phone.waitUntil(() -> GameEngine.lives == 1));
		// Respawning has to end with the player back at GROUND; health then reads 50 and the
		// screen keeps running.
		assertTrue(Phone.waitUntil(() -> !GameEngine.respawning && player().getBounds().bottom == Phone.GROUND));
		assertEquals(50, GameEngine.health);
		assertTrue(screen.running);
	}

	@Test
	public void healthAtZeroPlaysTheDeathAndTheLastLifeEndsTheGame() throws Exception {
		GameScreen screen = Phone.newGame(false);
		GameMIDlet midlet = GameScreen.midlet;
		// With no spare lives and 20 health, one 20-point hit from the 'P' at column 28 brings
		// health to zero.
		GameEngine.lives = 0;
		GameEngine.health = 20;
		Phone.place(screen, 26, 10, 210);
		// State 7 is reached on the way to the Menu label and the "game over" message.
		assertTrue(Phone.waitUntil(() -> player().getState() == 7));
		assertTrue(Phone.waitUntil(() -> "Menu".equals(screen.leftLabel)));
		assertEquals("game over", screen.message);
		screen.keyPressed(Phone.SOFT1);
		assertTrue(Phone.waitFor(midlet, MenuCanvas.class) instanceof MenuCanvas);
	}

	@Test
	public void exitCompletesTheStageUnlocksAndLoadsTheNextMap() throws Exception {
		GameScreen screen = Phone.newGame(false);
		// the exit at column 158
		Phone.place(screen, 156, 10, 210);
		screen.keyPressed(Phone.RIGHT);
		assertTrue(Phone.waitUntil(() -> GameEngine.levelNumber == 2));
		screen.keyReleased(Phone.RIGHT);
		// The unlock is kept both in GameMIDlet.unlockedMaps and in record 2 of the "AOT" record
		// store.
		assertEquals(2, GameMIDlet.unlockedMaps);
		assertEquals("2", Phone.record(2));
		// Waits for map 2's marker in row 10, because levelNumber can change before the tiles are
		// loaded.
		assertTrue(Phone.waitUntil(() -> GameEngine.level.tiles[10][0] == '2'));
		Phone.pause(screen);
		assertEquals(BG2, Phone.pixel(120, 100));
	}

	@Test
	public void softKeysPauseAndResume() throws Exception {
		GameScreen screen = Phone.newGame(false);
		// SOFT1 switches GameEngine.running, the message and the left label between Pause and
		// Resume. hideNotify also pauses the game.
		screen.keyPressed(Phone.SOFT1);
		assertFalse(GameEngine.running);
		assertEquals("Game Paused", screen.message);
		assertEquals("Resume", screen.leftLabel);
		screen.keyPressed(Phone.SOFT1);
		assertTrue(GameEngine.running);
		assertEquals("Pause", screen.leftLabel);
		screen.hideNotify();
		assertFalse(GameEngine.running);
	}

	@Test
	public void quitAsksAndNoResumesYesEndsTheGame() throws Exception {
		GameScreen screen = Phone.newGame(false);
		GameMIDlet midlet = GameScreen.midlet;
		// SOFT2 pauses the game and shows the quit prompt with No on the right soft key; pressing
		// SOFT2 again answers No and resumes.
		screen.keyPressed(Phone.SOFT2);
		assertFalse(GameEngine.running);
		assertEquals("sure to quit? ", screen.message);
		assertEquals("No", screen.rightLabel);
		screen.keyPressed(Phone.SOFT2);
		assertTrue(GameEngine.running);

		screen.keyPressed(Phone.SOFT2);
		// the game thread waits while the prompt is up
		Thread.sleep(100);
		// SOFT1 answers yes: the message becomes "game over" and screen.running turns false, so
		// the game thread can end.
		screen.keyPressed(Phone.SOFT1);
		assertEquals("game over", screen.message);
		assertFalse(screen.running);
		// the game thread ends with the game
		assertTrue(Phone.waitUntil(() -> !screen.thread.isAlive()));
		screen.keyPressed(Phone.SOFT1);
		assertTrue(Phone.waitFor(midlet, MenuCanvas.class) instanceof MenuCanvas);
	}

	@Test
	public void selectMapStartsUnlockedMapsOnly() throws Exception {
		MenuCanvas menu = Phone.menu(false);
		GameMIDlet midlet = menu.midlet;
		// With 3 maps unlocked, DOWN and SELECT open the map list. Three DOWNs reach map 4, which
		// is locked, so SELECT leaves the menu on show; UP moves to map 3, which starts.
		GameMIDlet.unlockedMaps = 3;
		menu.keyPressed(Phone.DOWN);
		menu.keyPressed(Phone.SELECT);
		for (int i = 0; i < 3; i++) {
			menu.keyPressed(Phone.DOWN);
		}
		menu.keyPressed(Phone.SELECT);
		assertTrue(Phone.current(midlet) == menu);
		menu.keyPressed(Phone.UP);
		menu.keyPressed(Phone.SELECT);
		GameScreen screen = (GameScreen) Phone.waitFor(midlet, GameScreen.class);
		assertTrue(Phone.waitUntil(() -> "Pause".equals(screen.leftLabel)));
		assertEquals(3, GameEngine.levelNumber);
		assertEquals('3', GameEngine.level.tiles[10][0]);
	}

	/**
	 * Reads a field declared on the object's own class through reflection, whatever its access.
	 * getDeclaredField doesn't search superclasses.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void soundOnMakesPlayersSoundOffMakesNone() throws Exception {
		// With sound on, the screen has a music player right away, and the world gets one after
		// the fall into the gap at column 34. With sound off neither does; the lost life confirms
		// that the fall happened.
		GameScreen screen = Phone.newGame(true);
		assertNotNull(field(screen, "musicPlayer"));
		Phone.place(screen, 34, 10, 210);
		assertTrue(Phone.waitUntil(() -> field(GameEngine.world, "musicPlayer") != null));

		screen = Phone.newGame(false);
		assertNull(field(screen, "musicPlayer"));
		Phone.place(screen, 34, 10, 210);
		assertTrue(Phone.waitUntil(() -> GameEngine.lives == 1));
		assertNull(field(GameEngine.world, "musicPlayer"));
	}

	@Test
	public void unreadableMapShowsItsErrorAndEndsTheMidlet() throws Exception {
		MenuCanvas menu = Phone.menu(false);
		GameMIDlet midlet = menu.midlet;
		// Selects map 9, the map the test expects to be unreadable, and calls next("start")
		// directly. The MIDlet has to end, leaving white at the buffer's corner.
		GameMIDlet.selectedMap = 9;
		midlet.next("start");
		assertTrue(Phone.waitUntil(() -> Phone.ended(midlet)));
		assertEquals(0xFFFFFF, Phone.pixel(0, 0));
	}
}
