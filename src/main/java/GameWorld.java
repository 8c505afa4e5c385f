import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class GameWorld implements Runnable {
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

	final void showError(String e) {
		stopMusic();
		GameScreen c = screen;
		String m = e;
		GameScreen sc = c;
		GameScreen.bufferGraphics.setColor(255, 255, 255);
		GameScreen.bufferGraphics.fillRect(0, 0, sc.getWidth(), sc.getHeight());
		GameScreen.bufferGraphics.setColor(0, 0, 0);
		GameScreen.bufferGraphics.drawString(m, 0, sc.getHeight() / 2, 20);
		sc.repaint();
		GameScreen.midlet.ErrorQuit(m);
	}

	final void drawText(int x, int y, String message, int fontSize) {
		screen.showLoading(x, y, message, fontSize);
	}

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

	final void updateActors() {
		for (int i = 0; i < actors.size(); i++) {
			Sprite current = (Sprite) actors.elementAt(i);
			Rect previous = new Rect(current.bounds);
			int playerState = current.move();
			if (playerState == 1002) {
				actors.removeElementAt(i);
				i--;
			} else {
				boolean destroy = false;
				if (current.type != 100) {
					Sprite sprite1 = current;
					GameWorld world = this;
					Sprite player = null;
					// only the first actor that overlaps is handled
					for (int j = 0; j != world.actors.size(); j++) {
						Sprite v = (Sprite) world.actors.elementAt(j);
						if (sprite1 != v && sprite1.collidesWith(v)) {
							player = v;
							break;
						}
					}
					// a true result restores the bounds from before the move
					if (player != null
							&& ((player.type == 99 && sprite1.type == 115)
									|| (player.type == 115 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.advanceTimer(sprite1)
											: SpriteBank.advanceTimer(player))
							: (player.type == 99 && sprite1.type == 118)
									|| (player.type == 118 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.liftPlayer(player, sprite1)
											: SpriteBank.liftPlayer(sprite1, player))
							: (player.type == 99 && sprite1.type == 119)
									|| (player.type == 119 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.liftPlayerOnHit(player, sprite1)
											: SpriteBank.liftPlayerOnHit(sprite1, player))
							: (player.type == 99 && sprite1.type == 120)
									|| (player.type == 120 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.bumpDown(player, sprite1)
											: SpriteBank.bumpDown(sprite1, player))
							: (player.type == 99 && sprite1.type == 112)
									|| (player.type == 112 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.gainTen(sprite1)
											: SpriteBank.gainTen(player))
							: (player.type == 99 && sprite1.type == 113)
									|| (player.type == 113 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.gainFive(sprite1)
											: SpriteBank.gainFive(player))
							: (player.type == 99 && sprite1.type == 114)
									|| (player.type == 114 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.gainFifty(sprite1)
											: SpriteBank.gainFifty(player))
							: (player.type == 99 && sprite1.type == 116)
									|| (player.type == 116 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.advanceStage(sprite1)
											: SpriteBank.advanceStage(player))
							: (player.type == 99 && sprite1.type == 102)
									|| (player.type == 102 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.collideAndStop(player, sprite1)
											: SpriteBank.collideAndStop(sprite1, player))
							: (player.type == 102 && sprite1.type == 100)
									|| (player.type == 100 && sprite1.type == 102)
									? (player.type == 102 ? SpriteBank.turnAround(player, sprite1)
											: SpriteBank.turnAround(sprite1, player))
							: (player.type == 99 && sprite1.type == 101)
									|| (player.type == 101 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.collideAndStop(player, sprite1)
											: SpriteBank.collideAndStop(sprite1, player))
							: (player.type == 99 && sprite1.type == 103)
									|| (player.type == 103 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.stompActor(player, sprite1)
											: SpriteBank.stompActor(sprite1, player))
							: (player.type == 103 && sprite1.type == 100)
									|| (player.type == 100 && sprite1.type == 103)
									? (player.type == 103 ? SpriteBank.turnAround(player, sprite1)
											: SpriteBank.turnAround(sprite1, player))
							: (player.type == 99 && sprite1.type == 105)
									|| (player.type == 105 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.delayedRespawn(player, sprite1)
											: SpriteBank.delayedRespawn(sprite1, player))
							: (player.type == 99 && sprite1.type == 108)
									|| (player.type == 108 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.launchSideways(player, sprite1)
											: SpriteBank.launchSideways(sprite1, player))
							: (player.type == 99 && sprite1.type == 110)
									|| (player.type == 110 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.dropBelow(player, sprite1)
											: SpriteBank.dropBelow(sprite1, player))
							: (player.type == 99 && sprite1.type == 111)
									|| (player.type == 111 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.tickTimer()
											: SpriteBank.tickTimer())
							: (player.type == 99 && sprite1.type == 117)
									|| (player.type == 117 && sprite1.type == 99)
									? (player.type == 99 ? SpriteBank.completeStage()
											: SpriteBank.completeStage())
							: false))
						destroy = true;
					if (destroy)
						current.setBounds(previous);
				}
				if (current.active
						&& !isBlocked(current.getBounds().right,
								current.getBounds().bottom + 4))
					current.setPosition(current.getBounds().left,
							current.getBounds().top + 4);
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
		return !GameEngine.isSolidAt(x, y);
	}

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

	final void playMusic(String file, int loops) {
		if (GameMIDlet.volume == 0)
			return;
		musicFile = file;
		loopCount = loops;
		musicThread = new Thread(this);
		musicThread.start();
	}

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
	int offsetY;
	private GameEngine engine;
	private Player musicPlayer;
}
