import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK, which can't be had: it shows no ads.
 * init, display and verify answer 0 (carry on); shutdown does nothing.
 */
public final class AdManager {
	private static MIDlet midlet;

	public static byte init(MIDlet m) {
		midlet = m;
		return 0;
	}

	public static byte display() {
		return 0;
	}

	public static byte verify() {
		return 0;
	}

	public static void shutdown() {
	}

	public static Displayable getActiveCanvas() {
		return Display.getDisplay(midlet).getCurrent();
	}
}
