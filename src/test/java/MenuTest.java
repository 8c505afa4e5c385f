/*
 * Drives the menu side of the MIDlet through Phone. Each test starts it again on MicroEmulator,
 * using an in-memory record store unless a test names one, presses keys on the shown screen, and
 * then checks GameMIDlet's static settings, the "AOT" record store and the screen Phone.waitFor
 * finds. Record 1 holds the volume setting and record 2 the number of unlocked maps, both as
 * decimal text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Start, the sound prompt, the menu screens,
 * landscape and the records kept between starts.
 */
public class MenuTest {
	@Test
	public void startMakesTheRecordsAndShowsTheSoundPrompt() throws Exception {
		GameMIDlet midlet = Phone.start();
		assertTrue(Phone.current(midlet) instanceof SoundPromptScreen);
		// A first start writes the defaults: a volume setting of 70 and one unlocked map.
		assertEquals("70", Phone.record(1));
		assertEquals("1", Phone.record(2));
	}

	@Test
	public void soundPromptTurnsSoundOnOrOff() throws Exception {
		// Answering with sound on makes the volume equal to the 70 setting. Answering off sets the
		// volume to 0 and leaves volumeSetting at 70.
		Phone.menu(true);
		assertEquals(70, GameMIDlet.volume);
		Phone.menu(false);
		assertEquals(0, GameMIDlet.volume);
		assertEquals(70, GameMIDlet.volumeSetting);
	}

	@Test
	public void menuSelectorWrapsOverSixEntries() throws Exception {
		MenuCanvas menu = Phone.menu(true);
		GameMIDlet midlet = menu.midlet;
		// The selector wraps over six entries. UP from the first entry reaches the last one, which
		// is the store shown on exit. Eight DOWNs land where two do (8 mod 6 = 2), on options.
		menu.keyPressed(Phone.UP);
		menu.keyPressed(Phone.SELECT);
		assertTrue(Phone.waitFor(midlet, StoreCanvas.class) instanceof StoreCanvas);

		menu = Phone.menu(true);
		midlet = menu.midlet;
		for (int i = 0; i < 8; i++) {
			menu.keyPressed(Phone.DOWN);
		}
		menu.keyPressed(Phone.SELECT);
		assertTrue(Phone.waitFor(midlet, OptionsScreen.class) instanceof OptionsScreen);
	}

	private static OptionsScreen openOptions(MenuCanvas menu) throws Exception {
		GameMIDlet midlet = menu.midlet;
		menu.keyPressed(Phone.DOWN);
		menu.keyPressed(Phone.DOWN);
		menu.keyPressed(Phone.SELECT);
		return (OptionsScreen) Phone.waitFor(midlet, OptionsScreen.class);
	}

	@Test
	public void optionsSetSoundAndVolumeAndBackSavesTheVolume() throws Exception {
		MenuCanvas menu = Phone.menu(true);
		GameMIDlet midlet = menu.midlet;
		OptionsScreen options = openOptions(menu);
		// On the first options row, LEFT turns sound off (volume 0) and RIGHT turns it back on at
		// the 70 setting.
		options.keyPressed(Phone.LEFT);
		assertEquals(0, GameMIDlet.volume);
		options.keyPressed(Phone.RIGHT);
		assertEquals(70, GameMIDlet.volume);

		// On the second row each press moves the setting by 10, kept within 0 to 100. Five RIGHTs
		// from 70 stop at 100, eleven LEFTs stop at 0, and three RIGHTs then give 30.
		options.keyPressed(Phone.DOWN);
		for (int i = 0; i < 5; i++) {
			options.keyPressed(Phone.RIGHT);
		}
		assertEquals(100, GameMIDlet.volumeSetting);
		for (int i = 0; i < 11; i++) {
			options.keyPressed(Phone.LEFT);
		}
		assertEquals(0, GameMIDlet.volumeSetting);
		options.keyPressed(Phone.RIGHT);
		options.keyPressed(Phone.RIGHT);
		options.keyPressed(Phone.RIGHT);

		// SOFT2 goes back to the menu, saving the setting in record 1 and, since sound is on,
		// making it the volume.
		options.keyPressed(Phone.SOFT2);
		assertEquals("30", Phone.record(1));
		assertEquals(30, GameMIDlet.volume);
		assertTrue(Phone.waitFor(midlet, MenuCanvas.class) instanceof MenuCanvas);
	}

	@Test
	public void optionsBackWithSoundOffKeepsItOff() throws Exception {
		// One LEFT from 70 gives 60. Leaving with '1' saves "60", but with sound off the volume
		// stays 0.
		OptionsScreen options = openOptions(Phone.menu(false));
		options.keyPressed(Phone.DOWN);
		options.keyPressed(Phone.LEFT);
		options.keyPressed('1');
		assertEquals("60", Phone.record(1));
		assertEquals(0, GameMIDlet.volume);
	}

	@Test
	public void helpOpensAndGoesBack() throws Exception {
		MenuCanvas menu = Phone.menu(true);
		GameMIDlet midlet = menu.midlet;
		// Three DOWNs from the first entry reach help.
		for (int i = 0; i < 3; i++) {
			menu.keyPressed(Phone.DOWN);
		}
		menu.keyPressed(Phone.SELECT);
		InstructionsCanvas help = (InstructionsCanvas) Phone.waitFor(midlet, InstructionsCanvas.class);
		help.keyPressed(Phone.SOFT2);
		assertTrue(Phone.waitFor(midlet, MenuCanvas.class) instanceof MenuCanvas);
	}

	@Test
	public void aboutOpensAndGoesBack() throws Exception {
		MenuCanvas menu = Phone.menu(true);
		GameMIDlet midlet = menu.midlet;
		// Two UPs wrap around to the fifth of the six entries, about; the '1' key then closes it.
		menu.keyPressed(Phone.UP);
		menu.keyPressed(Phone.UP);
		menu.keyPressed(Phone.SELECT);
		AboutCanvas about = (AboutCanvas) Phone.waitFor(midlet, AboutCanvas.class);
		about.keyPressed('1');
		assertTrue(Phone.waitFor(midlet, MenuCanvas.class) instanceof MenuCanvas);
	}

	@Test
	public void exitShowsTheStoreAndSkipEndsTheMidlet() throws Exception {
		MenuCanvas menu = Phone.menu(true);
		final GameMIDlet midlet = menu.midlet;
		// The exit entry shows the store first; the MIDlet ends only after SOFT1 skips the store.
		menu.keyPressed(Phone.UP);
		menu.keyPressed(Phone.SELECT);
		StoreCanvas store = (StoreCanvas) Phone.waitFor(midlet, StoreCanvas.class);
		assertFalse(Phone.ended(midlet));
		store.keyPressed(Phone.SOFT1);
		assertTrue(Phone.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Phone.ended(midlet);
			}
		}));
	}

	@Test
	public void landscapeScreenAsksForPortrait() throws Exception {
		// A 320 by 240 screen sets is320Wide. The menu then paints a black corner and ignores
		// SELECT.
		GameMIDlet midlet = Phone.start("320", "240", "memory");
		MenuCanvas menu = Phone.menu(midlet, true);
		assertTrue(GameMIDlet.is320Wide);
		Image shot = Image.createImage(320, 240);
		menu.paint(shot.getGraphics());
		int[] rgb = new int[1];
		shot.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		assertEquals(0, rgb[0] & 0xFFFFFF);
		menu.keyPressed(Phone.SELECT);
		assertTrue(Phone.current(midlet) == menu);
	}

	@Test
	public void recordsAreReadBackOnTheNextStart() throws Exception {
		// The first start makes sure the "AOT" store exists so that it can be deleted; the second
		// start then writes the defaults again.
		Phone.start("240", "320", "file");
		RecordStore.deleteRecordStore("AOT");
		GameMIDlet midlet = Phone.start("240", "320", "file");
		assertEquals("70", Phone.record(1));
		OptionsScreen options = openOptions(Phone.menu(midlet, true));
		options.keyPressed(Phone.DOWN);
		options.keyPressed(Phone.LEFT);
		options.keyPressed(Phone.SOFT2);
		// Record 2 is written straight to the store. The third start reads back volume 60 and 4
		// unlocked maps.
		Phone.setRecord(2, "4");

		Phone.start("240", "320", "file");
		assertEquals(60, GameMIDlet.volume);
		assertEquals(4, GameMIDlet.unlockedMaps);
	}
}
