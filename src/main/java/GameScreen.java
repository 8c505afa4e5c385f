/*
 * Runs one level of the game on a full-screen canvas. A background thread loads the level, then
 * loops frame by frame: it applies gravity, updates actors, renders into a shared 240x320
 * off-screen image, checks for falls and zero health, and repaints. Key events become engine
 * commands or drive the pause, quit-prompt and game-over states, which hinge on GameEngine.running
 * and on the caption strings drawn at the bottom. Two MIDI players, keyed by 303 and 306, are
 * created, started, stopped and closed through four methods, and each of those methods does
 * nothing while the volume is zero.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * The buffer, engine and midlet are static fields, so constructing a new instance replaces the
 * ones any earlier instance set.
 */
final class GameScreen extends Canvas implements Runnable {

    /**
     * Created by loadSound(303) from the dead.mid resource and set back to null by
     * releaseSound(303).
     */
    private Player deathPlayer;
    /**
     * Player for index 306; it loops indefinitely and is seeked to musicPosition every time it is
     * loaded.
     */
    private Player musicPlayer;

    /**
     * Set by endGame; once it is true, key code -7 no longer toggles the quit prompt.
     */
    private boolean gameEnded;
    /**
     * Together with quitPrompt, this sends the confirm keys to saving progress and leaving the
     * level instead of to quitting mid-game.
     */
    private boolean gameOver;
    /**
     * Caption drawn bottom-left; while it is empty keyPressed ignores every key, and it stays
     * empty until run sets it to "Pause" after loading.
     */
    String leftLabel;
    String rightLabel;
    static Graphics bufferGraphics;
    public static Image bufferImage;
    boolean running;
    private boolean quitPrompt;
    /**
     * Text drawn centred near the top whenever the engine is not running, for example "Game
     * Paused".
     */
    String message;
    static GameMIDlet midlet;
    static GameMIDlet mainMidlet;
    static GameEngine engine;
    Thread thread;
    private boolean soundEnabled;
    Font font;
    /**
     * Media time saved on pause or on the quit prompt, so the next loadSound(306) resumes the
     * music from there; a fall resets it to 0.
     */
    long musicPosition;

    /** Constructor */
    GameScreen(GameMIDlet midlet, boolean soundEnabled) {
    	// The orientation flag comes from the initial width; sizeChanged keeps it current
    	// afterwards.
    	if(this.getWidth()==320){
    		GameMIDlet.is320Wide=true;
    	}else{
    		GameMIDlet.is320Wide=false;
    	}
    	try {
            message = "";
            gameOver = false;
            gameEnded = false;
            quitPrompt = false;
            leftLabel = "";
            rightLabel = "";
            this.soundEnabled = soundEnabled;

            font = Font.getDefaultFont();

            musicPosition = 0L;

            // The buffer is always 240x320 whatever the canvas size, and bufferGraphics is the
            // context later handed to the engine for drawing.
            bufferImage = Image.createImage(240, 320);
            bufferGraphics = bufferImage.getGraphics();

            engine = new GameEngine(midlet);

            running = true;

            // Both static midlet fields point at the same instance.
            this.midlet = midlet;
            this.mainMidlet = midlet;

            this.setFullScreenMode(true);

            // Starting the thread here begins run, which loads the level and then enters the frame
            // loop.
            thread = new Thread(this);
            thread.start();
        } catch (Exception e) {
        }
    }

	public void paint (Graphics g) {
		// In the 320-wide orientation no game content is drawn, only a three-line prompt. Each
		// line is centred on the assumption of 10 pixels per character: "Please switch" has 13
		// characters, so on a 320-wide canvas it starts at 160 - 65 = 95.
		if(GameMIDlet.is320Wide){
	    	g.setColor(0,0,0);
			g.fillRect(0,0,getWidth(),getHeight());
			Image images[]=FontUtil.textImages("Please switch");
			String str="Please switch";
			int msgLen=str.length()*10;int x=0;
			for (int i=0;i<images.length;i++){
				g.drawImage(images[i], getWidth()/2-msgLen/2+x,getHeight()/2-20,g.TOP|g.LEFT);
				x+=images[i].getWidth()+1;
			}
			Image images2[]=FontUtil.textImages("to");
			String str2="to";
			int msgLen2=str2.length()*10;int x2=0;
			for (int i=0;i<images2.length;i++){
				g.drawImage(images2[i], getWidth()/2-msgLen2/2+x2,getHeight()/2-5,g.TOP|g.LEFT);
				x2+=images2[i].getWidth()+1;
			}
			Image images3[]=FontUtil.textImages("portrait view.");
			String str3="portrait view";
			int msgLen3=str3.length()*10;int x3=0;
			for (int i=0;i<images3.length;i++){
				g.drawImage(images3[i], getWidth()/2-msgLen3/2+x3,getHeight()/2+10,g.TOP|g.LEFT);
				x3+=images3[i].getWidth()+1;
			}
			return;
		}

	try{
		// While the engine is stopped (loading, paused, quit prompt or game over), the message is
		// overlaid at y = 30, centred on the buffer width.
		if(!GameEngine.running){

			g.drawImage(bufferImage, 0, 0, g.TOP | g.LEFT);
			g.setColor(255, 255, 255);
	            // The right caption is right-aligned by subtracting its font width; both captions
	            // sit one font height above the bottom edge.
	            g.drawString(rightLabel, getWidth() - font.stringWidth(rightLabel), getHeight() - font.getHeight(), Graphics.LEFT | Graphics.TOP);
	            g.drawString(leftLabel, 0, getHeight() - font.getHeight(), Graphics.LEFT | Graphics.TOP);
	            Image images[]=FontUtil.textImages(message);
			int msgLen=message.length()*10;int x=0;
			for (int i=0;i<images.length;i++){
				g.drawImage(images[i], bufferImage.getWidth()/2-msgLen/2+x, 30
		                   , g.TOP | g.LEFT);
				x+=images[i].getWidth()+1;
			}
		} else {
			g.drawImage(bufferImage, 0, 0, g.TOP | g.LEFT);
			g.setColor(255, 255, 255);
	            g.drawString(rightLabel, getWidth() - font.stringWidth(rightLabel), getHeight() - font.getHeight(), Graphics.LEFT | Graphics.TOP);
	            g.drawString(leftLabel, 0, getHeight() - font.getHeight(), Graphics.LEFT | Graphics.TOP);
		}
	}catch(Exception e){System.out.println("---");}
    }

	public void run(){
		try {
			try {
				// Draws the loading picture into the buffer and blocks 500 ms, then another
				// second, before the world is built.
				showLoading(3,GameMIDlet.selectedMap,"Loading...",500);
				try {Thread.sleep(1000);}
				catch (Exception e) {  }

				// setupWorld must run before loadLevel, and both before the loop reads
				// GameEngine.world and GameEngine.player.
				engine.setupWorld(this, soundEnabled, bufferGraphics);
				engine.loadLevel();

				// Setting the captions here is what makes keyPressed start accepting keys.
				leftLabel = "Pause";
				rightLabel = "Quit";
			} catch (Exception e) { }
		} catch (Exception e) {
			System.out.println("MyCanvas: Error 22309:" + e);
		}

		// Target frame length in milliseconds; for example, 20 frames per second gives 50 ms.
		int msPerFrame = 1000 / GameEngine.world.framesPerSecond;
		while(running) {
			try{
				// capture some information before the rendering
				long start = System.currentTimeMillis();
				this.setFullScreenMode(true);

				// perform all actor movements, including the player
                if(GameEngine.player.getVelocity().y < GameEngine.maxFallSpeed) {
                    // Gravity: the vertical speed grows by one per frame until it reaches
                    // maxFallSpeed.
                    GameEngine.player.getVelocity().y++;
                }
                // At full fall speed with control enabled, the player is pushed one extra pixel
                // down. This only happens when both probe points are free: each lies 2 pixels
                // inside a bottom corner and one pixel below the feet.
                if(GameEngine.controlEnabled && GameEngine.player.getVelocity().y >= GameEngine.maxFallSpeed &&
                !GameEngine.world.isBlocked(GameEngine.player.getBounds().left + 2,
                GameEngine.player.getBounds().bottom + 1) && !GameEngine.world.isBlocked(GameEngine.player.getBounds().right - 2,
                GameEngine.player.getBounds().bottom + 1)) {
                    GameEngine.player.setPosition(GameEngine.player.getBounds().left,
                    GameEngine.player.getBounds().top + 1);
                }
				GameEngine.world.updateActors();

                // A pending respawn is applied after the actors move and before rendering, and
                // clearing the flag makes it happen only once.
                if(GameEngine.respawning) {
                    GameEngine.player.setPositionTo(GameEngine.respawnPoint);
                    GameEngine.respawning = false;
                }

                // render the latest engine state
				engine.render();

				// update the level with the world's size
                GameEngine.level.drawTiles(GameEngine.world.width, GameEngine.world.height);

                // Falling 50 pixels below the bottom of the world costs a life. The music is
                // stopped and released, and musicPosition is zeroed so the next music load starts
                // from the top. The death sound is loaded and started before Sprite.loseLife and
                // closed after that call returns.
                if(GameEngine.player.getBounds().top >= GameEngine.world.height + 50) {
                    GameEngine.world.stopMusic();
                    GameEngine.world.playMusic("dead-wav.mid", 1);
                    GameEngine.losingLife = true;
                    //game over
                    GameEngine.screen.stopSound(306);
                    GameEngine.screen.releaseSound(306);
                    GameEngine.screen.musicPosition = 0;
                    GameEngine.screen.loadSound(303);
                    GameEngine.screen.playSound(303);
                    Sprite.loseLife();
                    GameEngine.screen.stopSound(303);
		        GameEngine.screen.releaseSound(303);
                }
                // The death animation is started on every frame in which health is zero or below.
                if(GameEngine.health <= 0) {
                    Sprite.playDeathAnimation();
                }
				try {
		            // While the engine is paused this thread idles on 1 ms sleeps; clearing
		            // running (on quit or game over) breaks out.
		            while(!GameEngine.running && running) {
		            	Thread.sleep(1);
		            }
		        }
		        catch (Exception ignore) { }
		        repaint();
                GameEngine.handleKey("undefined");

                // if there is spare time before the next frame, wait
                long spareTime = (msPerFrame - (System.currentTimeMillis() - start));
				if (spareTime <= 0){
					spareTime = 5L;
				}
				try {
					Thread.sleep(spareTime);
				} catch(Exception e) {System.out.println("thread sleep error");}
		    }
			catch(Exception e) {
             }
		}
	}

    /**
     * Unlike repaint alone, this waits until the pending paint has been carried out.
     */
    public void refresh() {
		repaint();
		serviceRepaints();
	}

	protected void keyPressed(int keyCode) {
        // No key is handled until loading has set the captions.
        if(leftLabel.equals("")) {
            return;
        }

        try {
            int gameAction = getGameAction(keyCode);
            getKeyName(keyCode);
            // respond to Soft Key 1
            if ((keyCode == -5) || keyCode == -6 || keyCode == -10) {
            	// Key codes -5, -6 and -10 share one action, chosen by state in this order: leave
            	// a finished level, confirm quit, pause, resume.
            	if(quitPrompt && gameOver) {
            		// Progress is stored only when this level is beyond the highest unlocked map.
            		// Its number, as decimal text, is written to record 2 of the "AOT" store, and
            		// the in-memory count is updated even when the write fails.
            		if(GameMIDlet.unlockedMaps < GameEngine.levelNumber) {
            			try {
		        			String mode = (new Integer(GameEngine.levelNumber)).toString();
		        			byte[] draw = mode.getBytes();
		        			RecordStore rs = RecordStore.openRecordStore("AOT", true);
		        			rs.setRecord(2, draw, 0, draw.length);
		        			rs.closeRecordStore();
		        		}
		        		catch(Exception excep) {
		        			System.out.println("rmsExcep:" + excep);
		        		}
		        		GameMIDlet.unlockedMaps = GameEngine.levelNumber;
            		}
            		stopSound(306);
                    releaseSound(306);
            		// The frame loop is ended before control passes to GameOverThread.
            		running = false;
            		new GameOverThread(midlet, this, engine);
            		gameOver = false;
            	}
            	else if(quitPrompt) {
            		// Confirming a mid-level quit: endGame(0) switches to the game-over state with
            		// no delay, and both sounds are then closed.
            		GameEngine.gameEnded = true;
            		endGame(0);
            		stopSound(303);
    				releaseSound(303);
                    stopSound(306);
    				releaseSound(306);
            	}
            	else if(GameEngine.running) {
                    // Pausing saves the music position so that resuming continues the tune where
                    // it stopped.
                    GameEngine.running = false;
                	leftLabel = "Resume";
            		setMessage("Game Paused");
            		repaint();
                    try {
                        if(musicPlayer != null) {
                            musicPosition = musicPlayer.getMediaTime();
                        }
                        stopSound(303);
	    				releaseSound(303);
                        stopSound(306);
	    				releaseSound(306);
                    }
                    catch(Exception excep) {}
	            	}

            else {
                // Resuming recreates the music player, and loadSound seeks it to musicPosition.
                GameEngine.running = true;
            	leftLabel = "Pause";
                repaint();
				loadSound(306);
                playSound(306);
            }
        }
        // respond to Soft Key 2
            else if((!gameEnded)&&(keyCode == -7)) {
            // Key code -7 toggles the quit prompt unless the game has ended. Answering No sets the
            // engine running again, even if it was paused before the prompt opened.
            if(quitPrompt) {
            	leftLabel = "Pause";
                rightLabel = "Quit";
            	quitPrompt = false;
                GameEngine.running = true;
				loadSound(306);
                playSound(306);

            }
            else if(!quitPrompt) {
                GameEngine.running = false;
            	leftLabel = "Yes";
                rightLabel = "No";
            	quitPrompt = true;
                // setMessage also clears GameEngine.running, so paint takes the branch that draws
                // this text.
                setMessage("sure to quit? ");
				try {
                    if(musicPlayer != null) {
                        musicPosition = musicPlayer.getMediaTime();
                    }
                    stopSound(303);
    				releaseSound(303);
                    stopSound(306);
    				releaseSound(306);
                }
                catch(Exception excep) {}
            }
            repaint();
        }
        // respond to "up"
        else if(gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM9 || keyCode == Canvas.KEY_NUM7 || keyCode == Canvas.KEY_NUM2) {
            // Keys 2, 7 and 9 and the UP action all send "up"; keys 3 and 1 below also set the
            // held direction.
            GameEngine.handleKey("up");
        }
        // respond to "up right"
        else if(keyCode == Canvas.KEY_NUM3) {
            GameEngine.handleKey("up");
            GameEngine.rightHeld = true;
            GameEngine.leftHeld = false;
        }
        // respond to "up left"
        else if(keyCode == Canvas.KEY_NUM1) {
            GameEngine.handleKey("up");
            GameEngine.leftHeld = true;
            GameEngine.rightHeld = false;
        }
        // respond to "hit"
        else if(keyCode == Canvas.KEY_NUM5||keyCode==Canvas.KEY_NUM8||gameAction==Canvas.DOWN) {
            // Keys 5 and 8 and the DOWN action send "hit"; any other key falls through to
            // keyRepeated for left or right.
            GameEngine.handleKey("hit");
        }
        else {
            keyRepeated(keyCode);
        }
        }
        catch(Exception e) {}
    }

    /**
     * For RIGHT or 6, and for LEFT or 4, sets exactly one held direction and clears the other.
     * keyPressed also routes here, so a first press and its repeats act the same.
     */
    protected void keyRepeated(int keyCode) {
        try {
            int act = getGameAction(keyCode);
            if(act == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
				GameEngine.rightHeld = true;
				GameEngine.leftHeld = false;
			}
			else if(act == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
				GameEngine.leftHeld = true;
				GameEngine.rightHeld = false;
			}
        }
        catch(Exception e) {}
	}

    protected void keyReleased(int keyCode) {

        try {
            int act = getGameAction(keyCode);

            // Releasing 3 also releases right and releasing 1 releases left, matching the held
            // flags keyPressed set for those keys.
            if(act == Canvas.RIGHT || keyCode == Canvas.KEY_NUM3||keyCode == Canvas.KEY_NUM6) {
                GameEngine.handleKey("right_release");
            }
            else if(act == Canvas.LEFT || keyCode == Canvas.KEY_NUM1|| keyCode == Canvas.KEY_NUM4) {
                GameEngine.handleKey("left_release");
            }
        }
        catch(Exception e) {}
    }

	/**
	 * Draws the loading screen into the buffer, not the canvas, then repaints and blocks the
	 * caller for delay milliseconds. Lives and map are drawn as decimal text at fixed positions.
	 */
	public void showLoading(int lives, int map, String loadingText, int delay) {
        try {
            bufferGraphics.setColor(255, 255, 255);
	        bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
		        Image image = null;
		        String livesText = (new Integer(lives)).toString();
		        String mapText = (new Integer(map)).toString();
			// The "/splash" resource is centred on the buffer; if loading it throws, the exception
			// is printed and the text and the delay are skipped.
			image = Image.createImage(this.getClass().getResourceAsStream("/splash"));
			    bufferGraphics.drawImage(image, (bufferImage.getWidth()/2)-(image.getWidth()/2),
			    (bufferImage.getHeight()/2)-(image.getHeight()/2),Graphics.LEFT|Graphics.TOP);

		    bufferGraphics.setColor(255,255,255);
			Image images[]=FontUtil.textImages(loadingText);
			// Centred at y = 5 using the 10-pixels-per-character estimate.
			int msgLen=loadingText.length()*10;int x=0;
			for (int i=0;i<images.length;i++){
				bufferGraphics.drawImage(images[i], bufferImage.getWidth()/2-msgLen/2+x,5
		                   , bufferGraphics.TOP | bufferGraphics.LEFT);
				x+=images[i].getWidth()+1;
			}
                    Image images2[]=FontUtil.textImages(" x  "+livesText);
			int x2=0;
			for (int i=0;i<images2.length;i++){
				bufferGraphics.drawImage(images2[i], x2+100,148
		                   , bufferGraphics.TOP | bufferGraphics.LEFT);
				x2+=images2[i].getWidth()+1;
			}
			Image images3[]=FontUtil.textImages("  Map : "+mapText);
			int x3=0;
			for (int i=0;i<images3.length;i++){
				bufferGraphics.drawImage(images3[i], x3+55,79
		                   , bufferGraphics.TOP | bufferGraphics.LEFT);
				x3+=images3[i].getWidth()+1;
			}
		    repaint();
		    Thread.sleep(delay);
        } catch(Exception excep) {
            System.out.println("here" + excep);
        }
    }

    /**
     * Puts the screen into the state keyPressed checks first: quitPrompt and gameOver are both
     * true, so the next confirm key saves progress and leaves the level. The caller waits pause
     * milliseconds, then the frame loop is stopped and the midlet is returned.
     */
    public GameMIDlet endGame(int pause) {
        try {
            GameEngine.running = false;
            message = "game over";
			GameEngine.world.stopMusic();
            leftLabel = "Menu";
            rightLabel = "";
            gameOver = true;
            quitPrompt = true;
            gameEnded = true;
            repaint();
            Thread.sleep(pause);
        } catch(Exception e) {
            System.out.println("here" + e);
        }
        running = false;
        return this.midlet;
    }

    /**
     * Changing the message always stops the engine, so paint takes the branch that draws it.
     */
    private void setMessage(String message) {
        GameEngine.running = false;
        this.message = message;
    }

    /**
     * Losing visibility during play is handled as a press of -10, which pauses when no quit prompt
     * is open.
     */
    public void hideNotify() {
        if (GameEngine.running){keyPressed(-10);
	}
	}

	/**
	 * A width of 320 pauses the game through hideNotify, and any other width calls showNotify. The
	 * repaint then shows either the rotate prompt or the game.
	 */
	protected void sizeChanged(int w,int h){
		if(w==320){
			GameMIDlet.is320Wide=true;
			this.hideNotify();
		}else{
			GameMIDlet.is320Wide=false;
			this.showNotify();
		}
		this.repaint();
	}

    /**
     * loadSound.  Loads a specific sound in the game.
     *
     * @param musicIndex The specified music file number (303: death sound, 306: background music).
     */
    public void loadSound(int musicIndex) {

        // With volume 0 no player is ever created; releaseSound, playSound and stopSound all make
        // the same check.
        if(GameMIDlet.volume==0){
		return;
        }
        try {
            switch(musicIndex) {
                case 303:
                    // Each load builds a new player from the bundled resource. It is realized
                    // before its VolumeControl is fetched, and prefetch prepares it ahead of
                    // start.
                    deathPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/audio/dead.mid"), "audio/midi");
                    deathPlayer.realize();
                    VolumeControl vc = (VolumeControl)deathPlayer.getControl("VolumeControl");
                    if(vc != null) {
                        vc.setLevel(GameMIDlet.volume);
                    }
                    deathPlayer.prefetch();
                    break;
                case 306:
                    musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/audio/music.mid"), "audio/midi");
                    // A loop count of -1 repeats the music until it is stopped.
                    musicPlayer.setLoopCount(-1);
                    musicPlayer.realize();
                    vc = (VolumeControl)musicPlayer.getControl("VolumeControl");
                    if(vc != null) {
                        vc.setLevel(GameMIDlet.volume);
                    }
                    musicPlayer.prefetch();
                    // Seeks to the saved position so that resumed music continues; 0 starts from
                    // the beginning.
                    musicPlayer.setMediaTime(musicPosition);
                    break;
                default:
                    break;
            }
        }
        catch(Exception e) {
            System.out.println("errorLoadingsound:" + e);
        }

    }

    /**
     * releaseSound.  Releases a specific sound in the game.
     *
     * @param musicIndex The specified music file number.
     */
    public void releaseSound(int musicIndex) {
        if(GameMIDlet.volume==0){
		return;
        }

        try {
            switch(musicIndex) {
                case 303:
                    if(deathPlayer != null) {
                        // close frees the player, and nulling the field lets a later loadSound
                        // build a fresh one.
                        deathPlayer.close();
                        deathPlayer = null;
                        System.gc(); }
                    break;
                case 306:
                    if(musicPlayer != null) {
                        musicPlayer.close();
                        musicPlayer = null;
                        System.gc();
                        }
                    break;
                default:
                    break;
        }} catch (Exception e) { }
    }

    /**
     * playSound.  Plays a specific sound in the game.
     *
     * @param musicIndex The specified music file number.
     */
    public void playSound(int musicIndex) {
        if(GameMIDlet.volume==0){
		return;
        }
		try {
        switch(musicIndex) {
            case 303:
                deathPlayer.start();
                break;
            case 306:
                musicPlayer.start();
                break;
            default:
                break;
	}
	} catch (Exception e) { }
        }


    /**
     * stopSound.  Stops a specific sound in the game.
     *
     * @param musicIndex The specified music file number.
     */
    public void stopSound(int musicIndex) {
        if(GameMIDlet.volume==0){
		return;
        }

		try {
        switch(musicIndex) {
            case 303:
                if(deathPlayer.getState() ==  Player.STARTED) {
                    deathPlayer.stop();
                }
                break;
            case 306:
                if(musicPlayer.getState() ==  Player.STARTED) {
                    musicPlayer.stop();
                }
                break;
            default:
                break;
	}
	} catch (Exception e) {  }
        }
    }
