import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet on MicroEmulator, headless, in the test's JVM, and reads what it shows.
 */
class Phone {
	/**
	 * Game key codes as negative ints; digit keys are passed as chars.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT1 = -6, SOFT2 = -7;

	private static GameScreen lastGame;

	static GameMIDlet start(String width, String height, String rms) throws Exception {
		// Game state is static and MicroEmulator runs in this JVM, so a thread left from a
		// previous test would act on the new game.
		endLastGame();
		// The system class loader lets the tests read the same static fields as the MIDlet.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", rms,
				"--resizableDevice", width, height, "GameMIDlet"});
		GameMIDlet midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		waitFor(midlet, SoundPromptScreen.class);
		return midlet;
	}

	static GameMIDlet start() throws Exception {
		return start("240", "320", "memory");
	}

	/** Starts the game and answers the sound prompt: the main menu is on show. */
	static MenuCanvas menu(boolean sound) throws Exception {
		return menu(start(), sound);
	}

	/** Answers the sound prompt of a started game: the main menu is on show. */
	static MenuCanvas menu(GameMIDlet midlet, boolean sound) throws Exception {
		((SoundPromptScreen) current(midlet)).keyPressed(sound ? SELECT : SOFT2);
		return (MenuCanvas) waitFor(midlet, MenuCanvas.class);
	}

	static Displayable current(MIDlet midlet) {
		return Display.getDisplay(midlet).getCurrent();
	}

	static Displayable waitFor(MIDlet midlet, Class<?> screen) throws Exception {
		// On a timeout the current screen is returned anyway, and the caller's cast fails.
		waitUntil(() -> screen.isInstance(current(midlet)));
		Displayable shown = current(midlet);
		if (shown instanceof GameScreen) {
			lastGame = (GameScreen) shown;
		}
		return shown;
	}

	/** Opens New Game from the menu; returns once map 1 is loaded and the player stands on its ground. */
	static GameScreen newGame(boolean sound) throws Exception {
		MenuCanvas menu = menu(sound);
		GameMIDlet midlet = menu.midlet;
		menu.keyPressed(SELECT);
		GameScreen screen = (GameScreen) waitFor(midlet, GameScreen.class);
		waitUntil(() -> "Pause".equals(screen.leftLabel));
		waitUntil(() -> GameEngine.player.getBounds().bottom == GROUND);
		return screen;
	}

	/** Stops the game thread a test left running, as leaving for the menu would. */
	private static void endLastGame() throws InterruptedException {
		if (lastGame != null && lastGame.thread != null) {
			lastGame.running = false;
			// The engine is unpaused too, so a paused thread gets round to ending; join waits at
			// most 5 s.
			GameEngine.running = true;
			lastGame.thread.join(5000);
		}
		lastGame = null;
	}

	/** The bottom of a player who stands on the maps' ground, map row 10. */
	static final int GROUND = 259;

	/**
	 * Pauses the game, scrolls the map so that column col is at the screen's left edge,
	 * clears the actors and puts the player at (x, y) on screen, falling; then resumes.
	 */
	static void place(GameScreen screen, int col, int x, int y) throws Exception {
		pause(screen);
		// Removes every actor not of the player's type.
		GameEngine.world.removeOtherTypes(GameEngine.player);
		GameEngine.level.scrollX = col * 26;
		GameEngine.player.setPosition(x, y);
		// A downward speed of 9, so the player starts falling.
		GameEngine.player.setVelocity(0, 9);
		// The game is paused here, so the left soft key resumes it.
		screen.keyPressed(SOFT1);
	}

	/** Pauses with the left soft key and lets the game thread finish its frame. */
	static void pause(GameScreen screen) throws Exception {
		screen.keyPressed(SOFT1);
		Thread.sleep(100);
	}

	/** The first actor of the type, or null. */
	static Sprite actor(int type) {
		for (int i = 0; i < GameEngine.world.actors.size(); i++) {
			Sprite s = (Sprite) GameEngine.world.actors.elementAt(i);
			if (s.type == type) {
				return s;
			}
		}
		return null;
	}

	/** The colour of a pixel of the game's screen buffer. */
	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		GameScreen.bufferImage.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** Waits up to ten seconds for the condition; false if it never held. */
	static boolean waitUntil(Callable<Boolean> condition) throws Exception {
		// 400 polls, 25 ms apart, make ten seconds.
		for (int i = 0; i < 400; i++) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(25);
		}
		return false;
	}

	static String record(int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("AOT", false);
		try {
			return new String(rs.getRecord(id));
		} finally {
			rs.closeRecordStore();
		}
	}

	static void setRecord(int id, String value) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("AOT", true);
		// The string's length is used as the byte count, which holds for one-byte characters such
		// as digits.
		rs.setRecord(id, value.getBytes(), 0, value.length());
		rs.closeRecordStore();
	}

	static boolean ended(MIDlet midlet) {
		// Ended means MicroEmulator's current MIDlet is no longer this one.
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}
}
