/*
 * Runs one level of a side-scrolling platform game. setupWorld builds a 240 by 320 GameWorld.
 * loadLevel resets the counters and builds the player sprite and the map. loadImages fills the
 * map's tile and actor image tables, and render draws the wrapping background, a lives, health and
 * coin readout and then every actor. Most state is static, so the static key and tile methods act
 * on whatever world, player and level the last loadLevel set up. handleKey turns held directions
 * and the jump key into player states and either moves the player or scrolls the map and every
 * non-player actor. loadImages writes into level, so it must run after loadLevel has created it.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameEngine implements Runnable {
    /**
     * Keeps the MIDlet reference; GameWorld builds its engine through the no-argument constructor,
     * which leaves midlet null.
     */
    GameEngine(GameMIDlet m) {
        midlet = m;
    }

    GameEngine() {
    }

    /**
     * Stores the Graphics and screen that render and loadLevel use later, builds a fresh world at
     * 40 frames per second and stops any music; any exception while doing so makes it return
     * false.
     */
    final boolean setupWorld(GameScreen c, boolean f, Graphics g) {
        try {
            graph = g;
            screen = c;
            world = new GameWorld(c, f);
            if (world == null) {
                return false;
            }
            world.framesPerSecond = 40;
            world.stopMusic();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Resets every per-level counter, then loads the player frames, the map count, the map file
     * and the background in that order; the player bounds read world, so setupWorld must have run
     * first. An exception in the sprite block is printed and loading carries on, a map.dat failure
     * also goes through world.showError, and any other exception ends the method silently.
     */
    final void loadLevel() {
        Rect boundsRect;
        try {
            running = true;
            controlEnabled = true;
            gameEnded = false;
            losingLife = false;
            hurt = false;
            respawning = false;
            scrollX = 0;
            scrollStep = 4;
            levelNumber = GameMIDlet.selectedMap;
            maxFallSpeed = 9;
            // Spare lives only; render shows lives + 1, so the readout starts at 3.
            lives = 2;

            health = 50;
            coins = 0;
            backgroundIndex = 1;
            respawnPoint = new Point(50, 0);
            try {
                // Twelve addFrames calls follow, matching the 12 passed here, each adding frames
                // cut from the same /player sheet, mostly in pairs.
                SpriteBank bank = new SpriteBank(12);
                Image r0[] = SpriteBank.extractGrid(Image.createImage("/player"), 22, 100, 1, 1,
                        21, 49);
                bank.addFrames(r0, 0);
                Image r01[] = SpriteBank.extractGrid(Image.createImage("/player"), 0, 100, 1, 1,
                        21, 49);
                bank.addFrames(r01, 0);

                Image r1[] = SpriteBank.extractGrid(Image.createImage("/player"),
                        0, 50, 6, 1, 36, 50);
                bank.addFrames(r1, 600);
                Image r12[] = SpriteBank.extractGrid(Image.createImage("/player"),
                        0, 0, 6, 1, 36, 50);
                bank.addFrames(r12, 600);

                Image r4[] = SpriteBank.extractGrid(Image.createImage("/player"), 132, 100,
                        1, 1, 34, 50);
                bank.addFrames(r4, 0);
                Image r41[] = SpriteBank.extractGrid(Image.createImage("/player"), 98, 100,
                        1, 1, 34, 50);
                bank.addFrames(r41, 0);

                Image r7[] = SpriteBank.extractGrid(Image.createImage("/player"), 0, 0,
                        1, 1, 40, 47);
                bank.addFrames(r7, 500);
                Image r71[] = SpriteBank.extractGrid(Image.createImage("/player"), 75, 102,
                        1, 1, 21, 48);
                bank.addFrames(r71, 0);
                Image r2[] = SpriteBank.extractGrid(Image.createImage("/player"), 0, 0,
                        1, 1, 40, 47);
                bank.addFrames(r2, 500);
                Image r21[] = SpriteBank.extractGrid(Image.createImage("/player"), 75, 102,
                        1, 1, 21, 48);
                bank.addFrames(r21, 0);

                Image r5[] = SpriteBank.extractGrid(Image.createImage("/player"), 62, 150,
                        2, 1, 31, 68);
                bank.addFrames(r5, 200);
                Image r51[] = SpriteBank.extractGrid(Image.createImage("/player"), 0, 150,
                        2, 1, 31, 68);
                bank.addFrames(r51, 200);

                // Rect takes edges, not sizes: in the 240 by 320 world this spans x 0 to 240 and y
                // -200 to 520, leaving room above and below the visible area.
                boundsRect = new Rect(0, -200, world.width, world.height + 200);
                // The last argument, 99, is the type value that the scroll loop in handleKey skips
                // and that GameWorld's collision pairs single out.
                player = new Sprite(bank, 1, 0, boundsRect, 0, 99);
                player.setPosition(0, 50);
                player.setVelocity(0, 0);
                world.addActor(player);
            } catch (Exception r) {
                System.out.println("errror:" + r);
            }
            level = new MapRenderer(world);
            try {
                InputStream is = getClass().getResourceAsStream("map.dat");
                InputStreamReader in = new InputStreamReader(is);
                // Only the first character is read and taken as a digit, so a file starting with
                // '5' gives 5.
                mapCount = in.read() - '0';
                in.close();
            } catch (Exception r) {
                System.out.println("cannot read map.dat");
                world.showError("can not read map.dat");
            }
            // Map files are named by level number, so level 3 loads map3.dat.
            if (!level.loadMap(new StringBuffer("map").append(levelNumber).
                    append(".dat").toString())) {
                world.showError("can not read mapX.dat");
            }
            // Backgrounds repeat after seven levels with a single subtraction: level 9 uses
            // bg2.png, while level 15 gives 8 and so bg8.png.
            backgroundIndex = levelNumber;
            if (backgroundIndex > 7) {
                backgroundIndex -= 7;
            }
            background = SpriteBank.loadImage(new StringBuffer("/bg").append(
                    backgroundIndex).append(".png").toString());
            screen.loadSound(306);
            screen.playSound(306);
        } catch (Exception _ex) {
        }
    }

    /**
     * Draws the background first, then the readout, then all actors over both. The background
     * tiles horizontally by scrollX: with a 300-pixel image, scrollX 100 and a 240-pixel world,
     * 300 - 100 = 200 is less than 240, so a second copy goes at x 200 to fill the gap; once
     * scrollX reaches the image width it wraps to 0.
     */
    final void render() {
        int w = background.getWidth();
        background.getHeight();
        int t = world.width;
        if (scrollX >= w) {
            scrollX = 0;
            SpriteBank.drawImage(graph, background, scrollX, 0);
        } else if (w - scrollX < t) {
            SpriteBank.drawImage(graph, background, -scrollX, 0);
            SpriteBank.drawImage(graph, background, w - scrollX, 0);
        } else {
            SpriteBank.drawImage(graph, background, -scrollX, 0);
        }
        // Each readout group is an icon from the block table followed by text images for " *" and
        // the value, laid left to right with one extra pixel after each glyph; the groups start at
        // x 15, 95 and 173, text at y 11.
        SpriteBank.drawImage(graph, level.blockImages[40], 15, 0);
        int tmpOffset = 0;
        int i = 0;
        // lives counts spare lives, so one is added for display.
        Image[] img = FontUtil.textImages(new StringBuffer(" *").append(lives + 1).toString());
        for (i = 0; i < img.length; i++) {
            SpriteBank.drawImage(graph, img[i], tmpOffset + 38, 11);
            tmpOffset = tmpOffset + img[i].getWidth();
            tmpOffset++;
        }
        SpriteBank.drawImage(graph, level.blockImages[27], 95, 0);
        tmpOffset = 0;
        i = 0;
        img = FontUtil.textImages(new StringBuffer(" *").append(health).toString());
        for (i = 0; i < img.length; i++) {
            SpriteBank.drawImage(graph, img[i], tmpOffset + 115, 11);
            tmpOffset = tmpOffset + img[i].getWidth();
            tmpOffset++;
        }
        SpriteBank.drawImage(graph, level.blockImages[28], 173, 0);
        tmpOffset = 0;
        i = 0;
        img = FontUtil.textImages(new StringBuffer(" *").append(coins).toString());
        for (i = 0; i < img.length; i++) {
            SpriteBank.drawImage(graph, img[i], tmpOffset + 195, 11);
            tmpOffset = tmpOffset + img[i].getWidth();
            tmpOffset++;
        }

        world.drawActors(graph);
    }

    /**
     * Drops the references to the background and every numbered actor table and the block table so
     * they can be reclaimed; coinSprites is left set. render must not run again until loadImages
     * and a background load have refilled these.
     */
    static void unloadImages() {
        background = null;
        level.blockImages = null;
        level.actorSprites1 = null;
        level.actorSprites2 = null;
        level.actorSprites3 = null;
        level.actorSprites4 = null;
        level.actorSprites5 = null;
        level.actorSprites6 = null;
        level.actorSprites7 = null;
        level.actorSprites8 = null;
        level.actorSprites9 = null;
        level.actorSprites10 = null;
        level.actorSprites11 = null;
        level.actorSprites12 = null;
        level.actorSprites13 = null;
        level.actorSprites14 = null;
        level.actorSprites15 = null;
        level.actorSprites16 = null;
        level.actorSprites17 = null;
        level.actorSprites18 = null;
        level.actorSprites19 = null;
        level.actorSprites20 = null;
    }

    /**
     * Fills level's block and actor image tables from the /blocks and /actors sheets and
     * coinSprites from /coin.png, so level must already exist. The two try blocks are separate, so
     * a bad block sheet still lets the actor images load, while an exception partway through the
     * second block leaves that block's later tables unset; the numbers in the printed messages
     * tell the two blocks apart.
     */
    static void loadImages() {
        try {
            level.blockImages = SpriteBank.extractGrid(Image.createImage("/blocks"), 0, 0, 10, 6, 26, 26);
        } catch (Exception r) {
            System.out.println(new StringBuffer(String.valueOf("Error:")).
                    append(38398).append(":").
                    append(r).
                    toString());
        }
        try {
            level.actorSprites1 = SpriteBank.extractGrid(Image.createImage("/actors"), 0,
                    3, 1, 1, 29, 25);
            level.actorSprites2 = SpriteBank.extractGrid(Image.createImage("/actors"), 30,
                    3, 1, 1, 29, 25);
            level.actorSprites3 =
                    SpriteBank.extractGrid(Image.createImage("/actors"), 59, 17, 1, 1,
                    29, 8);
            level.actorSprites4 = SpriteBank.extractGrid(Image.createImage("/actors"), 0,
                    29, 2, 1, 26, 26);
            level.actorSprites5 = SpriteBank.extractGrid(Image.createImage("/actors"), 52,
                    28, 1, 1, 26, 26);
            level.actorSprites6 = SpriteBank.extractGrid(Image.createImage("/actors"), 104,
                    29, 2, 1, 26, 26);
            level.actorSprites7 = SpriteBank.extractGrid(Image.createImage("/actors"), 78,
                    28, 1, 1, 26, 26);
            level.actorSprites8 = SpriteBank.extractGrid(Image.createImage("/actors"), 0,
                    52, 2, 1, 26, 26);
            level.actorSprites9 = SpriteBank.extractGrid(Image.createImage("/actors"), 52,
                    52, 1, 1, 26, 26);
            level.actorSprites10 = SpriteBank.extractGrid(Image.createImage("/actors"), 104,
                    52, 2, 1, 26, 26);
            level.actorSprites11 = SpriteBank.extractGrid(Image.createImage("/actors"), 78,
                    52, 1, 1, 26, 26);
            level.actorSprites12 = SpriteBank.extractGrid(Image.createImage("/actors"), 0,
                    130, 2, 1, 26, 26);
            level.actorSprites13 = SpriteBank.extractGrid(Image.createImage("/actors"), 52,
                    130, 1, 1, 26, 26);
            level.actorSprites14 = SpriteBank.extractGrid(Image.createImage("/actors"), 104,
                    130, 2, 1, 26, 26);
            level.actorSprites15 = SpriteBank.extractGrid(Image.createImage("/actors"), 78,
                    130, 1, 1, 26, 26);
            level.actorSprites16 = SpriteBank.extractGrid(Image.createImage("/actors"), 0,
                    78, 3, 1, 21, 26);
            level.actorSprites17 = SpriteBank.extractGrid(Image.createImage("/actors"), 63,
                    78, 3, 1, 21, 26);
            level.actorSprites18 = SpriteBank.extractGrid(Image.createImage("/actors"), 0,
                    104, 3, 1, 21, 26);
            level.actorSprites19 = SpriteBank.extractGrid(Image.createImage("/actors"), 63,
                    104, 3, 1, 21, 26);
            level.actorSprites20 = SpriteBank.extractGrid(Image.createImage("/actors"), 0,
                    156, 3, 1, 65, 16);
            level.coinSprites = SpriteBank.extractGrid(Image.createImage("/coin.png"), 0,
                    0, 9, 1, 19, 19);
        } catch (Exception r) {
            System.out.println(new StringBuffer(String.valueOf("Error:")).
                    append(844).append("nd:").
                    append(r).
                    toString());
        }
    }

    /**
     * Before looking at the key string it applies one step of any held horizontal movement, so
     * every call, whatever the key, advances a held direction. Nothing happens while a life is
     * being lost or the player is in state 10 or 11, and any exception ends the call silently.
     */
    static void handleKey(String key) {
        try {
            if (losingLife
                    || player.getState() == 10
                    || player.getState() == 11) {
                return;
            }
            if (leftHeld && running) {
                int sc = scrollStep;
                Sprite plyr = player;
                GameWorld wrld = world;
                // States 8 and 6 stop horizontal movement; otherwise state 2 is set only while
                // controlEnabled holds, but the step itself is still tried.
                if (plyr.getState() != 8 && plyr.getState() != 6) {
                    if (controlEnabled) {
                        plyr.setState(2, false, -1);
                    }
                    // The step of scrollStep pixels is taken only if the player's left edge is
                    // above 0 and three probe points at the new left edge, at the top, three
                    // pixels above the bottom and at mid-height, are all free.
                    if (plyr.getBounds().left > 0
                            && !wrld.isBlocked(plyr.getBounds().left - sc, plyr.getBounds().top)
                            && !wrld.isBlocked(plyr.getBounds().left - sc, plyr.getBounds().bottom - 3)
                            && !wrld.isBlocked(plyr.getBounds().left - sc, plyr.getBounds().top + plyr.getHeight() / 2)) {
                        plyr.setPosition(plyr.getBounds().left - sc, plyr.getBounds().top);
                    }
                }
            }
            if (rightHeld && running) {
                int sc = scrollStep;
                Sprite plyr = player;
                GameWorld wrld = world;
                MapRenderer lv = level;
                if (plyr.getState() != 8 && plyr.getState() != 6) {
                    if (controlEnabled) {
                        plyr.setState(3, false, -1);
                    }
                    // Left of a third of the world width, 80 pixels for a 240-wide world, the
                    // player moves; otherwise, if the probes ahead are free, the player stays put
                    // and the view scrolls.
                    if (plyr.getBounds().left < wrld.width / 3
                            && !wrld.isBlocked(plyr.getBounds().right + sc, plyr.getBounds().top)
                            && !wrld.isBlocked(plyr.getBounds().right + sc, plyr.getBounds().bottom - 3)
                            && !wrld.isBlocked(plyr.getBounds().right + sc, plyr.getBounds().top + plyr.getHeight() / 2)) {
                        plyr.setPosition(plyr.getBounds().left + sc, plyr.getBounds().top);
                    } else if (!wrld.isBlocked(plyr.getBounds().right + sc, plyr.getBounds().top)
                            && !wrld.isBlocked(plyr.getBounds().right + sc, plyr.getBounds().bottom - 3)
                            && !wrld.isBlocked(plyr.getBounds().right + sc, plyr.getBounds().top + plyr.getHeight() / 3)) {
                        // past a third of the screen the map scrolls instead of the player moving
                        scrollX += sc;
                        int w = wrld.width;
                        int h = wrld.height;
                        MapRenderer lv2 = lv;
                        // The map offset is clamped so the view never passes the map's right end:
                        // with mapWidth 1000 and width 240 it stops at 760.
                        lv2.scrollX += sc;
                        if (lv2.scrollX + w >= lv2.mapWidth) {
                            lv2.scrollX = lv2.mapWidth - w;
                        }
                        GameWorld wrld2 = lv2.world;
                        // Every actor except type 99 is shifted left by the same step so it keeps
                        // its place on the map while the view moves.
                        for (int i = 0; i < wrld2.actors.size(); i++) {
                            Sprite current = (Sprite) wrld2.actors.
                                    elementAt(i);
                            if (current.type != 99) {
                                current.setPosition(current.getBounds().left
                                        - sc, current.getBounds().top);
                            }
                        }
                    }
                }
            }
            // Releases clear the held flag only after this call's movement step, and set the
            // player to state 0 or 1 only while control is enabled.
            if (key.equals("left_release")) {
                leftHeld = false;
                if (!controlEnabled) {
                    return;
                }
                player.setState(0, false, -1);
                return;
            }
            if (key.equals("right_release")) {
                rightHeld = false;
                if (!controlEnabled) {
                    return;
                }
                player.setState(1, false, -1);
                return;
            }
            // Only an "up" event while running and with control enabled goes on to start a jump.
            if (!key.equals("up") || !running || !controlEnabled) {
                return;
            }
            // controlEnabled is cleared here and stays cleared on every path below, including the
            // early return for states 8 and 6.
            controlEnabled = false;
            Sprite plyr2 = player;
            if (plyr2.getState() == 8 || plyr2.getState() == 6) {
                return;
            }
            // States 0 and 2 become 4, 1 and 3 become 5; any other state keeps its value but still
            // gets the upward velocity below.
            switch (plyr2.getState()) {
                case 0:
                case 2:
                    plyr2.setState(4, false, -1);
                    break;
                case 1:
                case 3:
                    plyr2.setState(5, false, -1);
                    break;
            }
            // Negative y points up the screen, so this starts the jump with an upward velocity of
            // 16.
            plyr2.setVelocity(0, -16);
        } catch (Exception _ex) {
        }
    }

    // Returns false when the 26-pixel map cell under the screen point holds a blocking tile.
    public static boolean isPassableAt(int x, int y) {
        GameWorld wrld = world;
        // Points above 0 or within 10 pixels of the bottom count as passable with no tile lookup;
        // with height 320 only y from 0 to 309 reaches the table.
        if (y >= 0 && y < wrld.height - 10) {
            // Screen coordinates become map coordinates by adding the map's scroll offsets, then
            // divide by 26 for row and column: x 30 with scrollX 100 gives 130 / 26 = column 5.
            int worldX = x + level.scrollX;
            int worldY = y + level.scrollY;
            // Only the listed codes let the point through; every other tile code returns false.
            if (level.tiles[worldY / 26][worldX / 26] != 48
                    && level.tiles[worldY / 26][worldX / 26] != 56
                    && level.tiles[worldY / 26][worldX / 26] != 57
                    && level.tiles[worldY / 26][worldX / 26] != 97
                    && level.tiles[worldY / 26][worldX / 26] != 103
                    && level.tiles[worldY / 26][worldX / 26] != 104
                    && level.tiles[worldY / 26][worldX / 26] != 108
                    && level.tiles[worldY / 26][worldX / 26] != 109
                    && level.tiles[worldY / 26][worldX / 26] != 114
                    && level.tiles[worldY / 26][worldX / 26] != 115
                    && level.tiles[worldY / 26][worldX / 26] != 116
                    && level.tiles[worldY / 26][worldX / 26] != 117
                    && level.tiles[worldY / 26][worldX / 26] != 70
                    && level.tiles[worldY / 26][worldX / 26] != 71
                    && level.tiles[worldY / 26][worldX / 26] != 72
                    && level.tiles[worldY / 26][worldX / 26] != 74
                    && level.tiles[worldY / 26][worldX / 26] != 80
                    && level.tiles[worldY / 26][worldX / 26] != 81
                    && level.tiles[worldY / 26][worldX / 26] != 82
                    && level.tiles[worldY / 26][worldX / 26] != 83
                    && level.tiles[worldY / 26][worldX / 26] != 84
                    && level.tiles[worldY / 26][worldX / 26] != 85
                    && level.tiles[worldY / 26][worldX / 26] != 86
                    && level.tiles[worldY / 26][worldX / 26] != 87
                    && level.tiles[worldY / 26][worldX / 26] != 88
                    && level.tiles[worldY / 26][worldX / 26] != 89) {
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public final void run() {
    }

    Graphics graph;
    private GameMIDlet midlet;
    static Image background;
    static GameWorld world;
    static Sprite player;
    static GameScreen screen;
    static boolean running;
    static boolean losingLife;
    static boolean gameEnded;
    static boolean leftHeld;
    static boolean rightHeld;
    /**
     * Cleared when a jump starts; while false, handleKey still moves the player but leaves its
     * state alone.
     */
    static boolean controlEnabled;
    static boolean hurt;
    static boolean respawning;
    static int health;
    static int maxFallSpeed;
    /**
     * Background offset in pixels, advanced with each scroll step and wrapped by render.
     */
    static int scrollX;
    /**
     * Pixels moved or scrolled per handleKey call; loadLevel sets 4.
     */
    static int scrollStep;
    static int backgroundIndex;
    /**
     * Spare lives, shown as lives + 1.
     */
    static int lives;
    static MapRenderer level;
    static int levelNumber;
    /**
     * Map count taken from the first character of map.dat.
     */
    static int mapCount;
    static Point respawnPoint;
    static int coins;
}
