/*
 * Loads a tile map from a text resource and draws the visible part of it each frame, turning tile
 * characters into block images, one-shot effects or enemy spawns through SpriteBank. The
 * constructor cuts block, actor and coin images out of sprite-sheet resources. loadMap then fills
 * the tile grid, clears the per-cell trigger flags and resets scrolling. drawTiles reads scrollX
 * and scrollY to pick the tiles on screen, and marks each trigger tile in the shared static flag
 * grid so it fires only once. growArray is a standalone helper that works without an instance.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Image;

public class MapRenderer
{
  /**
   * Stored by the main constructor; the methods here do not read it.
   */
  GameWorld world;
  /**
   * Pixel scroll offsets. drawTiles divides them by 26 to get the first tile and uses the
   * remainder for the sub-tile shift; loadMap sets both to 0.
   */
  int scrollX;
  int scrollY;
  /**
   * Pixel size of the map, set by loadMap from the fixed 12 by 500 grid.
   */
  int mapWidth;
  int mapHeight;
  // character codes read from the map file, one per 26x26 tile
  int[][] tiles;
  // marks tiles whose one-shot action has already been triggered
  private static boolean[][] tileDone;
  /**
   * Indexed by drawTiles through its tile-code mapping, so the order of the cut images must match
   * that mapping.
   */
  Image[] blockImages;
  /**
   * These arrays are static, so each call of the main constructor reloads them and replaces the
   * images every other instance sees.
   */
  static Image[] actorSprites1;
  static Image[] actorSprites2;
  static Image[] actorSprites3;
  static Image[] actorSprites4;
  static Image[] actorSprites5;
  static Image[] actorSprites6;
  static Image[] actorSprites7;
  static Image[] actorSprites8;
  static Image[] actorSprites9;
  static Image[] actorSprites10;
  static Image[] actorSprites11;
  static Image[] actorSprites12;
  static Image[] actorSprites13;
  static Image[] actorSprites14;
  static Image[] actorSprites15;
  static Image[] actorSprites16;
  static Image[] actorSprites17;
  static Image[] actorSprites18;
  static Image[] actorSprites19;
  static Image[] actorSprites20;
  static Image[] coinSprites;

  MapRenderer(GameWorld world) {
    this.world = world;

    // Allocated larger than the 12 by 500 area loadMap fills; cells outside that area stay 0,
    // which matches no code in drawTiles and draws nothing.
    this.tiles = new int[17][505];
    // Because tileDone is static, building a new renderer also clears the trigger flags for every
    // existing instance.
    tileDone = new boolean[15][503];
    // Block and actor loading sit in separate try blocks, so a failure here is only printed,
    // blockImages stays null, and the actor images are still attempted.
    try
    {
      this.blockImages = SpriteBank.extractGrid(Image.createImage("/blocks"), 0, 0, 10, 6, 26, 26);
    } catch (Exception e) {
      System.out.println("Error:38398:" + e);
    }try
    {
      // Every line loads "/actors" again with Image.createImage. If any extraction throws, the
      // remaining assignments in this block are skipped and those fields keep their earlier
      // values, which are null on the first construction.
      actorSprites1 = SpriteBank.extractGrid(Image.createImage("/actors"), 0, 3, 1, 1, 29, 25);
      actorSprites2 = SpriteBank.extractGrid(Image.createImage("/actors"), 30, 3, 1, 1, 29, 25);
      actorSprites3 = SpriteBank.extractGrid(Image.createImage("/actors"), 59, 17, 1, 1, 29, 8);

      actorSprites4 = SpriteBank.extractGrid(Image.createImage("/actors"), 0, 29, 2, 1, 26, 26);
      actorSprites5 = SpriteBank.extractGrid(Image.createImage("/actors"), 52, 28, 1, 1, 26, 26);
      actorSprites6 = SpriteBank.extractGrid(Image.createImage("/actors"), 104, 29, 2, 1, 26, 26);
      actorSprites7 = SpriteBank.extractGrid(Image.createImage("/actors"), 78, 28, 1, 1, 26, 26);

      actorSprites8 = SpriteBank.extractGrid(Image.createImage("/actors"), 0, 52, 2, 1, 26, 26);
      actorSprites9 = SpriteBank.extractGrid(Image.createImage("/actors"), 52, 52, 1, 1, 26, 26);
      actorSprites10 = SpriteBank.extractGrid(Image.createImage("/actors"), 104, 52, 2, 1, 26, 26);
      actorSprites11 = SpriteBank.extractGrid(Image.createImage("/actors"), 78, 52, 1, 1, 26, 26);

      actorSprites12 = SpriteBank.extractGrid(Image.createImage("/actors"), 0, 130, 2, 1, 26, 26);
      actorSprites13 = SpriteBank.extractGrid(Image.createImage("/actors"), 52, 130, 1, 1, 26, 26);
      actorSprites14 = SpriteBank.extractGrid(Image.createImage("/actors"), 104, 130, 2, 1, 26, 26);
      actorSprites15 = SpriteBank.extractGrid(Image.createImage("/actors"), 78, 130, 1, 1, 26, 26);

      actorSprites16 = SpriteBank.extractGrid(Image.createImage("/actors"), 0, 78, 3, 1, 21, 26);
      actorSprites17 = SpriteBank.extractGrid(Image.createImage("/actors"), 63, 78, 3, 1, 21, 26);
      actorSprites18 = SpriteBank.extractGrid(Image.createImage("/actors"), 0, 104, 3, 1, 21, 26);
      actorSprites19 = SpriteBank.extractGrid(Image.createImage("/actors"), 63, 104, 3, 1, 21, 26);

      actorSprites20 = SpriteBank.extractGrid(Image.createImage("/actors"), 0, 156, 3, 1, 65, 16);

      // Coin frames come from a separate resource inside the same try, so an earlier failure also
      // leaves coinSprites unset.
      coinSprites = SpriteBank.extractGrid(Image.createImage("/coin.png"), 0, 0, 9, 1, 19, 19);
    } catch (Exception e) {
      System.out.println("Error:844nd:" + e);
    }
  }

  final boolean loadMap(String fileName)
  {
    try {
      // The leading slash makes the lookup absolute from the classpath root. If the resource is
      // missing, the stream is null, the InputStreamReader constructor throws, and the catch
      // returns false.
      InputStream in = getClass().getResourceAsStream("/" + fileName);
      InputStreamReader reader = new InputStreamReader(in);
      // Row-major order: all 500 characters of row 0, then row 1, and so on for 12 rows. Any
      // line-break characters in the file are taken as tile codes too, so the file is read as one
      // unbroken run of 6000 characters.
      for (int i = 0; i < 12; i++) {
        for (int j = 0; j < 500; j++) {
          // read returns a character code, or -1 once the stream ends, so a short file leaves -1
          // in the remaining cells and they draw nothing.
          this.tiles[i][j] = reader.read();
          // Clearing the flags here lets one-shot tiles fire again when a map is loaded.
          tileDone[i][j] = false;
        }
      }
      this.scrollY = 0;
      this.scrollX = 0;
      // Derived from the grid: 500 columns times 26 pixels is 13000, and 12 rows times 26 is 312.
      this.mapWidth = 13000;
      this.mapHeight = 312;
      reader.close();
      return true;
    } catch (Exception e) {
      // On failure, cells read before the exception keep their new codes, the rest keep the old
      // map, and scroll and size are left as they were.
      System.out.println("Exception caught in loadMap():" + e);
    }return false;
  }

  // Draws the visible tiles; trigger tiles fire their action only once.
  final void drawTiles(int screenWidth, int screenHeight)
  {
    // Negative pixel offset of the first, partly hidden column. For example, scrollX 60 gives
    // tileX 2 and xShift -8.
    int xShift = -(this.scrollX % 26);
    // One extra column is drawn when the view is not aligned to tiles. With xShift -8 and
    // screenWidth 176, loopEndX is 194, so x runs -8, 18 and on to 174: eight columns covering
    // pixels -8 to 200. With xShift 0, only seven columns are drawn, from 0 to 156.
    int loopEndX = xShift + screenWidth + (xShift != 0 ? 26 : 0);
    // The row index is computed once and advanced after each screen row, while tileX is reset at
    // the start of every row.
    int tileY = this.scrollY / 26;
    int yShift = -(this.scrollY % 26);
    // Same rule as loopEndX, applied vertically with the screen height.
    int loopEndY = yShift + screenHeight + (yShift != 0 ? 26 : 0);
    for (int y = yShift; y < loopEndY; y += 26) {
      int tileX = this.scrollX / 26;
      for (int x = xShift; x < loopEndX; x += 26) {
        // Static tile codes pass 100 to showEffect every frame. Codes 49 to 57 (the characters 1
        // to 9) map to blockImages 0 to 8, and codes 97 to 122 (a to z) continue from index 9 to
        // 34.
        if (this.tiles[tileY][tileX] == 49) {
          SpriteBank.showEffect(this.blockImages[0], 100, x, y);
        }
        else if (this.tiles[tileY][tileX] == 50)
          SpriteBank.showEffect(this.blockImages[1], 100, x, y);
        else if (this.tiles[tileY][tileX] == 51)
          SpriteBank.showEffect(this.blockImages[2], 100, x, y);
        else if (this.tiles[tileY][tileX] == 52)
          SpriteBank.showEffect(this.blockImages[3], 100, x, y);
        else if (this.tiles[tileY][tileX] == 53)
          SpriteBank.showEffect(this.blockImages[4], 100, x, y);
        else if (this.tiles[tileY][tileX] == 54)
          SpriteBank.showEffect(this.blockImages[5], 100, x, y);
        else if (this.tiles[tileY][tileX] == 55) {
          SpriteBank.showEffect(this.blockImages[6], 100, x, y);
        }
        else if ((this.tiles[tileY][tileX] == 56) && (!tileDone[tileY][tileX]))
        {
          // The flag is set before the effect call. In later frames the cell fails its own test,
          // matches no other code and draws nothing until loadMap or a new renderer clears the
          // flag.
          tileDone[tileY][tileX] = true;
          SpriteBank.showTimedEffect(this.blockImages[7], 118, x, y, 0, -2);
        } else if ((this.tiles[tileY][tileX] == 57) && (!tileDone[tileY][tileX]))
        {
          tileDone[tileY][tileX] = true;
          SpriteBank.showTimedEffect(this.blockImages[8], 119, x, y, 0, 2);
        } else if ((this.tiles[tileY][tileX] == 97) && (!tileDone[tileY][tileX]))
        {
          tileDone[tileY][tileX] = true;
          SpriteBank.showTimedEffect(this.blockImages[9], 120, x, y, 0, 0);
        }
        else
        {
          // Codes 98 to 102 map to images 10 to 14, the same offset as the a to z run above, which
          // is 88.
          if (this.tiles[tileY][tileX] == 98) {
            SpriteBank.showEffect(this.blockImages[10], 100, x, y);
          }
          else if (this.tiles[tileY][tileX] == 99) {
            SpriteBank.showEffect(this.blockImages[11], 100, x, y);
          }
          else if (this.tiles[tileY][tileX] == 100) {
            SpriteBank.showEffect(this.blockImages[12], 100, x, y);
          }
          else if (this.tiles[tileY][tileX] == 101) {
            SpriteBank.showEffect(this.blockImages[13], 100, x, y);
          }
          else if (this.tiles[tileY][tileX] == 102) {
            SpriteBank.showEffect(this.blockImages[14], 100, x, y);
          }
          else if ((this.tiles[tileY][tileX] == 103) && (!tileDone[tileY][tileX]))
          {
            tileDone[tileY][tileX] = true;
            SpriteBank.showEffect(this.blockImages[15], 111, x, y);
          } else if ((this.tiles[tileY][tileX] == 104) && (!tileDone[tileY][tileX]))
          {
            tileDone[tileY][tileX] = true;
            SpriteBank.showEffect(this.blockImages[16], 111, x, y);
          }
          else
          {
            // The flag-checked codes in this block call showEffect rather than showTimedEffect,
            // but they are still marked so they fire only once.
            if (this.tiles[tileY][tileX] == 105) {
              SpriteBank.showEffect(this.blockImages[17], 100, x, y);
            }
            else if (this.tiles[tileY][tileX] == 106) {
              SpriteBank.showEffect(this.blockImages[18], 100, x, y);
            }
            else if (this.tiles[tileY][tileX] == 107) {
              SpriteBank.showEffect(this.blockImages[19], 100, x, y);
            }
            else if ((this.tiles[tileY][tileX] == 108) && (!tileDone[tileY][tileX]))
            {
              tileDone[tileY][tileX] = true;
              SpriteBank.showEffect(this.blockImages[20], 112, x, y);
            } else if ((this.tiles[tileY][tileX] == 109) && (!tileDone[tileY][tileX]))
            {
              tileDone[tileY][tileX] = true;
              SpriteBank.showEffect(this.blockImages[21], 112, x, y);
            }

            else if (this.tiles[tileY][tileX] == 110) {
              SpriteBank.showEffect(this.blockImages[22], 100, x, y);
            }
            else if (this.tiles[tileY][tileX] == 111) {
              SpriteBank.showEffect(this.blockImages[23], 100, x, y);
            }
            else if (this.tiles[tileY][tileX] == 112) {
              SpriteBank.showEffect(this.blockImages[24], 100, x, y);
            }
            else if (this.tiles[tileY][tileX] == 113) {
              SpriteBank.showEffect(this.blockImages[25], 100, x, y);
            }
            else if ((this.tiles[tileY][tileX] == 114) && (!tileDone[tileY][tileX]))
            {
              tileDone[tileY][tileX] = true;
              SpriteBank.showEffect(this.blockImages[26], 113, x, y);
            } else if ((this.tiles[tileY][tileX] == 115) && (!tileDone[tileY][tileX]))
            {
              tileDone[tileY][tileX] = true;
              SpriteBank.showEffect(this.blockImages[27], 114, x, y);
            } else if ((this.tiles[tileY][tileX] == 116) && (!tileDone[tileY][tileX]))
            {
              tileDone[tileY][tileX] = true;
              SpriteBank.showEffect(this.blockImages[28], 115, x, y);
            } else if ((this.tiles[tileY][tileX] == 117) && (!tileDone[tileY][tileX]))
            {
              tileDone[tileY][tileX] = true;
              SpriteBank.showEffect(this.blockImages[29], 115, x, y);
            }
            else
            {
              // Codes 118 to 122 end the lowercase run at image 34.
              if (this.tiles[tileY][tileX] == 118) {
                SpriteBank.showEffect(this.blockImages[30], 100, x, y);
              }
              else if (this.tiles[tileY][tileX] == 119) {
                SpriteBank.showEffect(this.blockImages[31], 100, x, y);
              }
              else if (this.tiles[tileY][tileX] == 120) {
                SpriteBank.showEffect(this.blockImages[32], 100, x, y);
              }
              else if (this.tiles[tileY][tileX] == 121) {
                SpriteBank.showEffect(this.blockImages[33], 100, x, y);
              }
              else if (this.tiles[tileY][tileX] == 122) {
                SpriteBank.showEffect(this.blockImages[34], 100, x, y);
              }
              else {
                // Uppercase codes 65 to 79 (A to O) map to images 35 to 49, an offset of 30. Codes
                // 80 to 89 spawn enemies instead of drawing an image, and 90 (Z) picks up again at
                // image 50.
                if (this.tiles[tileY][tileX] == 65) {
                  SpriteBank.showEffect(this.blockImages[35], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 66) {
                  SpriteBank.showEffect(this.blockImages[36], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 67) {
                  SpriteBank.showEffect(this.blockImages[37], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 68) {
                  SpriteBank.showEffect(this.blockImages[38], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 69) {
                  SpriteBank.showEffect(this.blockImages[39], 100, x, y);
                }
                else if ((this.tiles[tileY][tileX] == 70) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.showEffect(this.blockImages[40], 116, x, y);
                } else if ((this.tiles[tileY][tileX] == 71) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.showEffect(this.blockImages[41], 117, x, y);
                } else if ((this.tiles[tileY][tileX] == 72) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.showEffect(this.blockImages[42], 117, x, y);
                }
                else if (this.tiles[tileY][tileX] == 73) {
                  SpriteBank.showEffect(this.blockImages[43], 100, x, y);
                }
                else if ((this.tiles[tileY][tileX] == 74) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.showEffect(this.blockImages[44], 117, x, y);
                }
                else if (this.tiles[tileY][tileX] == 75) {
                  SpriteBank.showEffect(this.blockImages[45], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 76) {
                  SpriteBank.showEffect(this.blockImages[46], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 77) {
                  SpriteBank.showEffect(this.blockImages[47], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 78) {
                  SpriteBank.showEffect(this.blockImages[48], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 79) {
                  SpriteBank.showEffect(this.blockImages[49], 100, x, y);
                }
                else if ((this.tiles[tileY][tileX] == 80) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  // Each spawn code from 80 to 89 passes its own code plus 21, so 80 gives 101 and
                  // 83 (S) gives 104. Spawn tiles use the trigger flags, so each enemy is spawned
                  // once per load.
                  SpriteBank.spawnEnemy(101, x, y);
                }
                else if ((this.tiles[tileY][tileX] == 81) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.spawnEnemy(102, x, y);
                } else if ((this.tiles[tileY][tileX] == 82) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.spawnEnemy(103, x, y);
                } else if ((this.tiles[tileY][tileX] == 83) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.spawnEnemy(104, x, y);
                } else if ((this.tiles[tileY][tileX] == 84) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.spawnEnemy(105, x, y);
                } else if ((this.tiles[tileY][tileX] == 85) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.spawnEnemy(106, x, y);
                } else if ((this.tiles[tileY][tileX] == 86) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.spawnEnemy(107, x, y);
                } else if ((this.tiles[tileY][tileX] == 87) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.spawnEnemy(108, x, y);
                } else if ((this.tiles[tileY][tileX] == 88) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.spawnEnemy(109, x, y);
                } else if ((this.tiles[tileY][tileX] == 89) && (!tileDone[tileY][tileX]))
                {
                  tileDone[tileY][tileX] = true;
                  SpriteBank.spawnEnemy(110, x, y);
                }
                else if (this.tiles[tileY][tileX] == 90) {
                  SpriteBank.showEffect(this.blockImages[50], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 33) {
                  // Symbol codes 33, 64, 35, 36, 37, 94 and 38 take images 51 to 57 in that order,
                  // not in code order.
                  SpriteBank.showEffect(this.blockImages[51], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 64) {
                  SpriteBank.showEffect(this.blockImages[52], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 35) {
                  SpriteBank.showEffect(this.blockImages[53], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 36) {
                  SpriteBank.showEffect(this.blockImages[54], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 37) {
                  SpriteBank.showEffect(this.blockImages[55], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 94) {
                  SpriteBank.showEffect(this.blockImages[56], 100, x, y);
                }
                else if (this.tiles[tileY][tileX] == 38) {
                  SpriteBank.showEffect(this.blockImages[57], 100, x, y);
                }
              }
            }
          }
        }

        // Moves to the next map column in step with x. No bounds are checked, so near the right or
        // bottom edge the lookup relies on the padded array sizes.
        tileX++;
      }

      tileY++;
    }
  }

  /**
   * Leaves world, tiles and blockImages null and does not touch the static sprite arrays or
   * tileDone. On such an instance loadMap's writes to tiles throw, so it returns false.
   */
  public MapRenderer() {}

  // Returns a copy of the array with one extra zero slot; amount is not used.
  public static int[] growArray(int[] a, int amount) {
    // Builds a fresh array one slot longer and copies the original into it, leaving the extra slot
    // at 0. For example, {3, 4} becomes {3, 4, 0}. A null argument throws on a.length.
    int[] result = new int[a.length + 1];
    System.arraycopy(a, 0, result, 0, a.length);
    return result;
  }
}
