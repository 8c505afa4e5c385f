/*
 * Owns the list of actors and advances them one tick at a time: each actor moves, the first actor
 * it overlaps is matched by type pair to a SpriteBank handler, actors drop 4 pixels when nothing
 * is under them, and type-101 actors turn at ledges. isBlocked combines actor bounds with
 * GameEngine's tile test to say whether a point is solid, and both the tick and the engine's key
 * handling rely on it. Background music plays on its own thread: playMusic starts it, and
 * stopMusic waits for that thread before stopping and closing the player.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class GameWorld implements Runnable {
	/**
	 * The play area is fixed at 240 by 320 pixels.
	 */
	GameWorld(GameScreen c, boolean f) {
		try {
			screen = c;
			width = 240;
			height = 320;
			engine = new GameEngine();
			actors = new Vector();
		} catch (Exception e) {
		}
	}

	/**
	 * Stops music first, paints the message in black on white at mid-height into the shared back
	 * buffer, shows it, then passes the message to the MIDlet's ErrorQuit.
	 */
	final void showError(String message) {
		stopMusic();
		GameScreen sc = screen;
		GameScreen.bufferGraphics.setColor(255, 255, 255);
		GameScreen.bufferGraphics.fillRect(0, 0, sc.getWidth(), sc.getHeight());
		GameScreen.bufferGraphics.setColor(0, 0, 0);
		GameScreen.bufferGraphics.drawString(message, 0, sc.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		sc.repaint();
		GameScreen.midlet.ErrorQuit(message);
	}

	final void drawText(int lives, int map, String message, int delay) {
		screen.showLoading(lives, map, message, delay);
	}

	/**
	 * Null actors are skipped, so the list never holds null and the casts in the loops below
	 * always get a Sprite.
	 */
	final void addActor(Sprite actor) {
		if (actor != null) {
			actors.addElement(actor);
		}
	}

	final void drawActors(Graphics g) {
		for (int i = 0; i < actors.size(); i++) {
			Sprite current = (Sprite) actors.elementAt(i);
			current.draw(g, current.getBounds().left, current.getBounds().top);
		}
	}

	/**
	 * One tick over the list in order. The list can shrink while this runs: a removed actor's
	 * index is stepped back so the next actor is not skipped.
	 */
	final void updateActors() {
		for (int i = 0; i < actors.size(); i++) {
			Sprite current = (Sprite) actors.elementAt(i);
			// Copy of the bounds before moving, restored when a collision handler returns true.
			Rect previous = new Rect(current.bounds);
			int moveResult = current.move();
			if (moveResult == Sprite.CANT_MOVE) {
				actors.removeElementAt(i);
				i--;
			} else {
				boolean destroy = false;
				// Type-100 actors make no collision checks of their own, though they can still be
				// the other party when a 102 or 103 actor runs into them.
				if (current.type != 100) {
					// The pair tests below accept either order and pass the actors in the order
					// each handler takes: 99 with 118 calls liftPlayer with the type-99 actor
					// first, while 99 with 115 passes only the non-99 actor to collectCoin.
					Sprite other = null;
					// only the first actor that overlaps is handled
					for (int j = 0; j != actors.size(); j++) {
						Sprite v = (Sprite) actors.elementAt(j);
						if (current != v && current.collidesWith(v)) {
							other = v;
							break;
						}
					}
					// a true result restores the bounds from before the move
					if (other != null
							&& ((other.type == 99 && current.type == 115)
									|| (other.type == 115 && current.type == 99)
									? (other.type == 99 ? SpriteBank.collectCoin(current)
											: SpriteBank.collectCoin(other))
							: (other.type == 99 && current.type == 118)
									|| (other.type == 118 && current.type == 99)
									? (other.type == 99 ? SpriteBank.liftPlayer(other, current)
											: SpriteBank.liftPlayer(current, other))
							: (other.type == 99 && current.type == 119)
									|| (other.type == 119 && current.type == 99)
									? (other.type == 99 ? SpriteBank.liftPlayerOnHit(other, current)
											: SpriteBank.liftPlayerOnHit(current, other))
							: (other.type == 99 && current.type == 120)
									|| (other.type == 120 && current.type == 99)
									? (other.type == 99 ? SpriteBank.bumpDown(other, current)
											: SpriteBank.bumpDown(current, other))
							: (other.type == 99 && current.type == 112)
									|| (other.type == 112 && current.type == 99)
									? (other.type == 99 ? SpriteBank.gainTen(current)
											: SpriteBank.gainTen(other))
							: (other.type == 99 && current.type == 113)
									|| (other.type == 113 && current.type == 99)
									? (other.type == 99 ? SpriteBank.gainFive(current)
											: SpriteBank.gainFive(other))
							: (other.type == 99 && current.type == 114)
									|| (other.type == 114 && current.type == 99)
									? (other.type == 99 ? SpriteBank.gainFifty(current)
											: SpriteBank.gainFifty(other))
							: (other.type == 99 && current.type == 116)
									|| (other.type == 116 && current.type == 99)
									? (other.type == 99 ? SpriteBank.collectLife(current)
											: SpriteBank.collectLife(other))
							: (other.type == 99 && current.type == 102)
									|| (other.type == 102 && current.type == 99)
									? (other.type == 99 ? SpriteBank.collideAndStop(other, current)
											: SpriteBank.collideAndStop(current, other))
							: (other.type == 102 && current.type == 100)
									|| (other.type == 100 && current.type == 102)
									? (other.type == 102 ? SpriteBank.turnAround(other, current)
											: SpriteBank.turnAround(current, other))
							: (other.type == 99 && current.type == 101)
									|| (other.type == 101 && current.type == 99)
									? (other.type == 99 ? SpriteBank.collideAndStop(other, current)
											: SpriteBank.collideAndStop(current, other))
							: (other.type == 99 && current.type == 103)
									|| (other.type == 103 && current.type == 99)
									? (other.type == 99 ? SpriteBank.stompActor(other, current)
											: SpriteBank.stompActor(current, other))
							: (other.type == 103 && current.type == 100)
									|| (other.type == 100 && current.type == 103)
									? (other.type == 103 ? SpriteBank.turnAround(other, current)
											: SpriteBank.turnAround(current, other))
							: (other.type == 99 && current.type == 105)
									|| (other.type == 105 && current.type == 99)
									? (other.type == 99 ? SpriteBank.hitShell(other, current)
											: SpriteBank.hitShell(current, other))
							: (other.type == 99 && current.type == 108)
									|| (other.type == 108 && current.type == 99)
									? (other.type == 99 ? SpriteBank.launchSideways(other, current)
											: SpriteBank.launchSideways(current, other))
							: (other.type == 99 && current.type == 110)
									|| (other.type == 110 && current.type == 99)
									? (other.type == 99 ? SpriteBank.dropBelow(other, current)
											: SpriteBank.dropBelow(current, other))
							: (other.type == 99 && current.type == 111)
									|| (other.type == 111 && current.type == 99)
									? (other.type == 99 ? SpriteBank.hitSpikes()
											: SpriteBank.hitSpikes())
							: (other.type == 99 && current.type == 117)
									|| (other.type == 117 && current.type == 99)
									? (other.type == 99 ? SpriteBank.completeStage()
											: SpriteBank.completeStage())
							: false))
						destroy = true;
					// Unlisted pairs and handlers returning false leave the move in place.
					if (destroy)
						current.setBounds(previous);
				}
				// An active actor drops 4 pixels whenever the point 4 pixels below its
				// bottom-right corner is free.
				if (current.active
						&& !isBlocked(current.getBounds().right,
								current.getBounds().bottom + 4))
					current.setPosition(current.getBounds().left,
							current.getBounds().top + 4);
				// Type-101 actors check for ground under the bottom-left corner in state 0 and
				// under the bottom-right in state 1; when it is missing they switch state and
				// reverse their horizontal velocity, turning at ledges rather than walking off.
				if (current.type == 101)
					if (current.getState() == 0) {
						if (!isBlocked(current.getBounds().left,
								current.getBounds().bottom + 4)) {
							current.setState(1, false, -1);
							current.setVelocity(0 - current.getVelocity().x,
									current.getVelocity().y);
						}
					} else if (current.getState() == 1
							&& !isBlocked(current.getBounds().right,
									current.getBounds().bottom + 4)) {
						current.setState(0, false, -1);
						current.setVelocity(0 - current.getVelocity().x,
								current.getVelocity().y);
					}
			}
		}
	}

	/**
	 * Checks actors first, then the map: an actor whose type is outside the listed set blocks if
	 * it contains the point, so types such as 99, 100 and 111 are solid here.
	 */
	final boolean isBlocked(int x, int y) {
		for (int i = 0; i != actors.size(); i++) {
			Sprite s = (Sprite) actors.elementAt(i);
			if (s.type != 112 && s.type != 113 && s.type != 114
					&& s.type != 115 && s.type != 116 && s.type != 117
					&& s.type != 101 && s.type != 102 && s.type != 103
					&& s.type != 104 && s.type != 105 && s.type != 106
					&& s.type != 107 && s.type != 108 && s.type != 109
					&& s.type != 110) {
				if (s.containsPoint(x, y))
					return true;
			}
		}
		// Falls back to the tile test, which counts points outside its checked band as passable.
		return !GameEngine.isPassableAt(x, y);
	}

	/**
	 * Keeps only actors sharing spr's type, stepping the index back after each removal.
	 */
	final void removeOtherTypes(Sprite spr) {
		for (int i = 0; i < actors.size(); i++) {
			Sprite current = (Sprite) actors.elementAt(i);
			if (current.type != spr.type) {
				actors.removeElementAt(i);
				i--;
			}
		}
	}

	public final void removeActor(Sprite actor) {
		actors.removeElement(actor);
	}

	/**
	 * Runs on the music thread: builds a MIDI player from /audio/ plus musicFile, applies
	 * loopCount and the MIDlet volume when the device offers a volume control, then starts it; any
	 * failure is printed and leaves no sound.
	 */
	@Override
	public final void run() {
		try {
			musicPlayer = Manager.createPlayer(
					getClass().getResourceAsStream(
							new StringBuffer("/audio/").append(musicFile)
									.toString()), "audio/midi");
			musicPlayer.setLoopCount(loopCount);
			musicPlayer.realize();
			VolumeControl volumeControl = (VolumeControl) musicPlayer
					.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(GameMIDlet.volume);
			musicPlayer.start();
		} catch (Exception ex) {
			System.out.println(new StringBuffer("exception in music").append(ex)
					.toString());
		}
	}

	/**
	 * At volume 0 no thread starts at all; otherwise the file and loop count reach run through
	 * fields, so they are set before the thread starts.
	 */
	final void playMusic(String file, int loops) {
		if (GameMIDlet.volume == 0)
			return;
		musicFile = file;
		loopCount = loops;
		musicThread = new Thread(this);
		musicThread.start();
	}

	/**
	 * Joins the music thread so the player is fully built and started before it is stopped and
	 * closed; skipped at volume 0 to match playMusic, and any exception, including one from no
	 * music having been started, is ignored.
	 */
	final void stopMusic() {
		if (GameMIDlet.volume != 0)
			try {
				musicThread.join();
				musicPlayer.stop();
				musicPlayer.close();
			} catch (Exception _ex) {
			}
	}

	GameScreen screen;
	Thread musicThread;
	int loopCount;
	String musicFile;
	int width;
	int height;
	Vector actors;
	/**
	 * Set to 40 by GameEngine.setupWorld.
	 */
	int framesPerSecond;
	private GameEngine engine;
	private Player musicPlayer;
}
