/*
 * Runs the title sequence as a state machine held in state: a music on/off prompt, a stepped
 * loader, the animated main menu with its overlay pages, a scrolling story text, a strip fade-out,
 * and a page with two soft key labels. The host calls update, keyPressed and paint on the same
 * instance. keyPressed and update change state and the loader step, while paint advances every
 * animation counter, so the intro moves once per paint. loadMenuImages has to run before the first
 * paint in state 0, since that state draws the images it loads; the rest are loaded during state
 * 1.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public final class MenuScreen {
  /**
   * Current screen: 0 music prompt, 1 loading, 2 main menu, 3 story scroll, 4 fade-out, 5 the
   * two-label page; any other value draws nothing and ignores keys.
   */
  byte state;
  /**
   * Loader step within state 1, from 0 to 6; update runs one step per call and puts it back to 0
   * when leaving the loader.
   */
  private byte step = 0;
  /**
   * Width in pixels of the loading bar; steps 0 to 5 each add screenWidth / 7, so on a 240-wide
   * screen it grows by 34 six times and ends at 204 when the menu opens.
   */
  private short loadProgress;
  private Image[] numberImages;
  /**
   * At most one overlay flag is set at a time, because keyPressed opens an overlay only from the
   * bare menu and the right soft key clears it again.
   */
  boolean helpVisible;
  boolean aboutVisible;
  boolean rankVisible;
  boolean settingsVisible;
  private Image pinImage;
  private Image musicOnImage;
  private Image musicOffImage;
  private Image toneOnImage;
  private Image toneOffImage;
  private Image backgroundImage;
  private Image menuImage;
  private Image numberSheet;
  private Image arrowImage;
  private Image nameImage;
  private Image name1Image;
  private Image name2Image;
  private Image name3Image;
  private Image boltImage1;
  private Image boltImage2;
  private Image boltImage3;
  private Image boltImage4;
  private Image boltImage5;
  private Image boltImage6;
  private Image boltImage7;
  private Image boltImage8;
  private Image boltImage9;
  private Image boltImage10;
  private Image boltImage11;
  private Image boltImage12;
  private Image boltImage13;
  private Image boltImage14;
  private Image doorImage;
  private Image planeImage;
  private Image rayImage;
  private Image symImage;
  private Image starImage;
  /**
   * Main menu entry from 0 to 5, wrapping at both ends: 0 starts the story, 1 settings, 2 help, 3
   * rank, 4 about, 5 exit.
   */
  public byte selection;
  /**
   * Y of the first story line; starting at the screen height puts the text just below the visible
   * area so it scrolls in from the bottom.
   */
  private int textY = GameUtil.screenHeight;
  /**
   * Pixels the story moves up per paint: 5 after FIRE, 1 after any other key.
   */
  private byte scrollSpeed = 1;
  /**
   * Intro clock of the main menu, raised by 10 per paint up to 220; the bolt frames key off its
   * exact values and the menu takes input only at 220.
   */
  private int menuTick = 0;
  private String[] helpLines;
  private String[] aboutLines;
  private String helpText;
  private String aboutText;
  private MusicPlayer musicPlayer;
  private byte reserved = 0;
  /**
   * Paint count in state 0, whose parity swaps the two image pairs on alternate frames.
   */
  private int frameCount;
  /**
   * Width of each fade strip in state 4, held at 25 once the hand-over has happened.
   */
  private int fadeWidth;
  /**
   * X of the left door halves, moving left 8 px per paint while the doors open; rightX starts at
   * 135 for the right halves.
   */
  private int leftX;
  private int rightX = 135;
  /**
   * Start positions of the slide-in pieces: plane and both rays start at the right edge, the two
   * sym halves at -80 and the right edge, and the title image 146 px above the top.
   */
  private int planeX = GameUtil.screenWidth;
  private int rayXBottom = GameUtil.screenWidth;
  private int rayXTop = GameUtil.screenWidth;
  private int symX = -80;
  private int symX2 = GameUtil.screenWidth;
  private int starY = -146;
  private String questText;
  /**
   * Story text split into lines using CRLF and the screen width, built in loader step 3; questText
   * is dropped right after splitting.
   */
  private String[] questLines;

  /**
   * Releases the player and nulls the image fields; the help and about lines stay in place, so a
   * later pass through the loader skips re-reading them in step 4.
   */
  public final void releaseImages() {
    if (this.musicPlayer != null) {
      this.musicPlayer.release();
    }
    this.pinImage = null;
    this.musicOnImage = null;
    this.musicOffImage = null;
    this.toneOnImage = null;
    this.toneOffImage = null;
    this.backgroundImage = null;
    this.numberSheet = null;
    this.numberImages = null;
    this.starImage = null;
    this.arrowImage = null;
    this.nameImage = null;
    this.name1Image = null;
    this.name2Image = null;
    this.name3Image = null;
    this.boltImage1 = null;
    this.boltImage2 = null;
    this.boltImage3 = null;
    this.boltImage4 = null;
    this.boltImage5 = null;
    this.boltImage6 = null;
    this.boltImage7 = null;
    this.boltImage8 = null;
    this.boltImage9 = null;
    this.boltImage10 = null;
    this.boltImage11 = null;
    this.boltImage12 = null;
    this.boltImage13 = null;
    this.boltImage14 = null;
    this.doorImage = null;
    this.planeImage = null;
    this.rayImage = null;
    this.symImage = null;
  }

  /**
   * Loads only the five images the music prompt draws; the menu's own images are loaded later, in
   * loader step 2.
   */
  public final void loadMenuImages() {
    this.pinImage = GameUtil.loadImage("/menu/pin.png");
    this.musicOnImage = GameUtil.loadImage("/menu/music_5.png");
    this.musicOffImage = GameUtil.loadImage("/menu/music_52.png");
    this.toneOnImage = GameUtil.loadImage("/menu/tone1.png");
    this.toneOffImage = GameUtil.loadImage("/menu/tone2.png");
  }

  /**
   * Does the non-drawing work: in state 1 one loader step per call, and in states 2 and 3 it
   * matches the title player to GameUtil.musicOn on every call, so a settings toggle takes effect
   * on the next update.
   */
  public final void update() {
    switch(this.state) {
      case 0:
      default:
        break;
      case 1:
        switch(this.step) {
          case 0:
            // Steps 0, 1 and 5 only move the bar; the file loads are spread over steps 2 to 4, one
            // group per call.
            this.loadProgress = (short)(this.loadProgress + GameUtil.screenWidth / 7);
            ++this.step;
            break;
          case 1:
            this.loadProgress = (short)(this.loadProgress + GameUtil.screenWidth / 7);
            ++this.step;
            break;
          case 2:
            this.loadProgress = (short)(this.loadProgress + GameUtil.screenWidth / 7);
            ++this.step;
            // Step 2 loads every menu image, then cuts the digit glyphs and starts the title
            // music.
            this.numberImages = new Image[10];
            this.backgroundImage = GameUtil.loadImage("/menu/systembg2.png");
            this.numberSheet = GameUtil.loadImage("/menu/number.png");
            this.menuImage = GameUtil.loadImage("/menu/menu.png");
            this.starImage = GameUtil.loadImage("/menu/star1.png");
            this.arrowImage = GameUtil.loadImage("/menu/arrowhead.png");
            this.nameImage = GameUtil.loadImage("/menu/name.png");
            this.name1Image = GameUtil.loadImage("/menu/name1.png");
            this.name2Image = GameUtil.loadImage("/menu/name2.png");
            this.name3Image = GameUtil.loadImage("/menu/name3.png");
            this.boltImage1 = GameUtil.loadImage("/menu/bolt1.png");
            this.boltImage2 = GameUtil.loadImage("/menu/bolt2.png");
            this.boltImage3 = GameUtil.loadImage("/menu/bolt3.png");
            this.boltImage4 = GameUtil.loadImage("/menu/bolt4.png");
            this.boltImage5 = GameUtil.loadImage("/menu/bolt5.png");
            this.boltImage6 = GameUtil.loadImage("/menu/bolt6.png");
            this.boltImage7 = GameUtil.loadImage("/menu/bolt7.png");
            this.boltImage8 = GameUtil.loadImage("/menu/bolt8.png");
            this.boltImage9 = GameUtil.loadImage("/menu/bolt9.png");
            this.boltImage10 = GameUtil.loadImage("/menu/bolt10.png");
            this.boltImage11 = GameUtil.loadImage("/menu/bolt11.png");
            this.boltImage12 = GameUtil.loadImage("/menu/bolt12.png");
            this.boltImage13 = GameUtil.loadImage("/menu/bolt13.png");
            this.boltImage14 = GameUtil.loadImage("/menu/bolt14.png");
            this.doorImage = GameUtil.loadImage("/menu/door.png");
            this.planeImage = GameUtil.loadImage("/menu/plane.png");
            this.rayImage = GameUtil.loadImage("/menu/ray.png");
            this.symImage = GameUtil.loadImage("/menu/sym.png");
            int i = 0;

            // cut the digit sheet into ten 15x14 glyphs
            while(true) {
               // The loop exits once all ten slices exist; only then is the player created, loaded
               // with the title music and set looping with -1.
               if (i >= this.numberImages.length) {
                  this.musicPlayer = new MusicPlayer();
                  this.musicPlayer.load("/music/Title_music.mid");
                  this.musicPlayer.loop(-1);
                  break;
               }

               // Slice i starts at x = i * 15, so slice 3 covers x 45 to 59; the sheet must be at
               // least 150 by 14 px, as createImage rejects a region outside its source.
               this.numberImages[i] = Image.createImage(this.numberSheet, i * 15, 0, 15, 14, 0);
               ++i;
            }
            break;
         case 3:
            this.loadProgress = (short)(this.loadProgress + GameUtil.screenWidth / 7);
            String questSource = GameUtil.readText("/txt/quest.txt");
            // Only the text between startcaption: and startcaptionEnd becomes the story; the raw
            // section is nulled after splitting so only the lines stay held.
            this.questText = GameUtil.extractSection(questSource, "startcaption:", "startcaptionEnd");
            this.questLines = GameUtil.splitLines(this.questText, "\r\n", GameUtil.screenWidth);
            this.questText = null;
            ++this.step;
            break;
         case 4:
            this.loadProgress = (short)(this.loadProgress + GameUtil.screenWidth / 7);
            // Help and about are parsed only when not already held; both sections come from the
            // one file, read once here.
            if (this.helpLines == null) {
               String aboutSource = GameUtil.readText("/txt/about.txt");
               this.helpText = GameUtil.extractSection(aboutSource, "help:", "helpEnd");
               this.helpLines = GameUtil.splitLines(this.helpText, "\r\n", GameUtil.screenWidth);
               this.helpText = null;
               this.aboutText = GameUtil.extractSection(aboutSource, "aboutUs:", "aboutUsEnd");
               this.aboutLines = GameUtil.splitLines(this.aboutText, "\r\n", GameUtil.screenWidth);
            }

            ++this.step;
            break;
         case 5:
            this.loadProgress = (short)(this.loadProgress + GameUtil.screenWidth / 7);
            ++this.step;
            break;
         case 6:
            // Step 6 opens the main menu and sets the step back to 0.
            this.state = 2;
            this.step = 0;
         }
        break;
      case 2:
        // The player exists only after loader step 2, hence the null check; resume or pause is
        // called on every update, not just when the setting changes.
        if (this.musicPlayer != null) {
           if (GameUtil.musicOn) {
              this.musicPlayer.resume();
           } else {
              this.musicPlayer.pause();
           }
        }
        break;
      case 3:
        if (this.musicPlayer != null) {
           if (GameUtil.musicOn) {
              this.musicPlayer.resume();
           } else {
              this.musicPlayer.pause();
           }
        }
        break;
    }

  }

  /**
   * Keys arrive already mapped to game actions; LEFT and RIGHT move the selection and FIRE
   * selects.
   */
  public final void keyPressed(int keyCode) {
    // In state 0 the left soft key turns music on and the right one turns it off, and both start
    // the loader; other keys are ignored.
    switch(this.state) {
      case 0:
        if (keyCode == KeyMapper.softKeyLeft) {
          GameUtil.musicOn = true;
          this.state = 1;
          return;
        }
        if (keyCode == KeyMapper.softKeyRight) {
          GameUtil.musicOn = false;
          this.state = 1;
          return;
        }
        break;
      case 2:
        // Checked before the menu block so the FIRE that opens settings through selection 1 does
        // not also toggle music on the same press; once settings is open, each FIRE flips
        // GameUtil.musicOn.
        if (this.settingsVisible) {
          switch(keyCode) {
            case Canvas.FIRE:
              GameUtil.musicOn = !GameUtil.musicOn;
              break;
            default:
              break;
          }
        }

        // the main menu only reacts once its intro animation has finished
        if (!this.helpVisible && !this.aboutVisible && !this.settingsVisible && !this.rankVisible && this.menuTick == 220) {
          switch(keyCode) {
            case Canvas.LEFT:
              // LEFT and RIGHT wrap around the six entries: LEFT at 0 goes to 5, RIGHT at 5 goes
              // to 0.
              if (this.selection > 0) {
                this.selection--;
              } else {
                this.selection = 5;
              }
              break;
            case Canvas.RIGHT:
              if (this.selection < 5) {
                this.selection++;
              } else {
                this.selection = 0;
              }
              break;
            case Canvas.FIRE:
              if (this.selection == 0) {
                // Start loads the save, switches to the story scroll and swaps the title music for
                // the story music on the same player object.
                SaveManager.load();
                this.state = 3;
                this.musicPlayer.pause();
                this.musicPlayer.release();
                this.musicPlayer.load("/music/Story_music.mid");
                this.musicPlayer.loop(-1);
              } else if (this.selection == 1) {
                this.settingsVisible = true;
              } else if (this.selection == 2) {
                this.helpVisible = true;
              } else if (this.selection == 3) {
                // The rank page reads SaveManager.highScore, so the save is loaded before it
                // opens.
                SaveManager.load();
                this.rankVisible = true;
              } else if (this.selection == 4) {
                this.aboutVisible = true;
              } else if (this.selection == 5) {
                // Exit stops the music and asks the MIDlet to destroy itself with false; a
                // MIDletStateChangeException from that call is swallowed, leaving state unchanged.
                this.musicPlayer.pause();
                this.musicPlayer.release();
                try {
                  GameMIDlet.instance.destroyApp(false);
                } catch (MIDletStateChangeException e) {
                }
              }
              break;
            default:
              break;
          }
        }

        // While an overlay is open only the right soft key closes it; the break keeps any other
        // key from doing more.
        if (this.settingsVisible) {
          if (keyCode == KeyMapper.softKeyRight) {
            this.settingsVisible = false;
            return;
          }
          break;
        }
        if (this.helpVisible) {
          if (keyCode == KeyMapper.softKeyRight) {
            this.helpVisible = false;
            return;
          }
          break;
        }
        if (this.rankVisible) {
          if (keyCode == KeyMapper.softKeyRight) {
            this.rankVisible = false;
            return;
          }
          break;
        }
        if (this.aboutVisible && keyCode == KeyMapper.softKeyRight) {
          this.aboutVisible = false;
          return;
        }
        break;
      case 3:
        // Every key press sets the scroll speed, which then holds until the next press: FIRE gives
        // 5 px per paint, any other key 1.
        if (keyCode == Canvas.FIRE) {
          this.scrollSpeed = 5;
        } else {
          this.scrollSpeed = 1;
        }
        // Once the text has scrolled past -50, the same point at which paint shows the continue
        // prompt, any key starts the fade and releases the story music.
        if (this.textY < -50) {
          this.state = 4;
          this.musicPlayer.pause();
          this.musicPlayer.release();
          return;
        }
        break;
      case 5:
        // State 5 is left only by the right soft key, back to the main menu.
        if (keyCode == KeyMapper.softKeyRight) {
          this.state = 2;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Draws the current state and also moves its animation: frameCount, menuTick, the door and
   * slide-in positions, textY and fadeWidth change only here.
   */
  public final void paint(Graphics graphics) {
    switch(this.state) {
      case 0:
        // The sleeps in states 0, 2 and 3 set the animation pace, since these counters move once
        // per paint.
        GameUtil.sleep(50);
        int pos;
      
        // pinImage is drawn at every x from 0 to screenWidth - 1, top-left anchored at y 0, so it
        // fills a band across the top however narrow the image is.
        for(pos = 0; pos < GameUtil.screenWidth; ++pos) {
           graphics.drawImage(this.pinImage, pos, 0, 20);
        }

        ++this.frameCount;
        // Even frames show the On pair and odd frames the Off pair, so the two alternate on every
        // paint.
        if (this.frameCount % 2 == 0) {
           graphics.drawImage(this.musicOnImage, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 20, 3);
           graphics.drawImage(this.toneOnImage, 94, 194, 20);
        } else {
           graphics.drawImage(this.musicOffImage, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 20, 3);
           graphics.drawImage(this.toneOffImage, 130, 205, 20);
        }

        graphics.setColor(16715535);
        // Anchor 33 is HCENTER|BOTTOM; the soft key labels use 36 (BOTTOM|LEFT) and 40
        // (BOTTOM|RIGHT) to sit in the bottom corners, matching keyPressed, where left turns music
        // on and right turns it off.
        graphics.drawString("是否开启音乐?", GameUtil.screenWidth / 2, GameUtil.screenHeight - 170, 33);
        graphics.setColor(16578816);
        graphics.drawString("开启", 2, GameUtil.screenHeight - 2, 36);
        graphics.drawString("关闭", GameUtil.screenWidth - 2, GameUtil.screenHeight - 2, 40);
        break;
      case 1:
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        graphics.setColor(6868740);
        // The bar is 9 px tall, 40 px above the bottom, and as wide as loadProgress from update.
        graphics.fillRect(0, GameUtil.screenHeight - 40, this.loadProgress, 9);
        graphics.setColor(16715535);
        graphics.drawString("加载中", GameUtil.screenWidth / 2, GameUtil.screenHeight - 50, 33);
        break;
      case 2:
        // The tick reaches 220 after 22 paints and then stays there; the switch below sees the
        // value after the increment.
        this.menuTick += 10;
        if (this.menuTick > 220) {
            this.menuTick = 220;
        }

        // The animated menu is drawn only when no overlay is open; each overlay below clears the
        // whole screen instead.
        if (!this.helpVisible && !this.aboutVisible && !this.settingsVisible && !this.rankVisible) {
            GameUtil.sleep(80);
            graphics.drawImage(this.backgroundImage, 0, 0, 20);
            graphics.drawImage(this.rayImage, this.rayXTop, 70, 20);
            // symImage is split into a left half (x 0 to 79) at symX and a right half (x 80 to
            // 158) at symX2, which slide toward each other.
            graphics.drawRegion(this.symImage, 0, 0, 80, 39, 0, this.symX, 30, 20);
            graphics.drawRegion(this.symImage, 80, 0, 79, 39, 0, this.symX2, 30, 20);
            graphics.drawImage(this.nameImage, GameUtil.screenWidth / 2, this.starY, 17);
            graphics.drawImage(this.rayImage, this.rayXBottom, 143, 20);
            graphics.drawImage(this.planeImage, this.planeX, 134, 20);
            // Each bolt frame shows for one paint at its exact tick, and ticks 70 and 80 have no
            // case and draw none; from 120 the frames repeat on the three door rows 147, 215 and
            // 280.
            switch(this.menuTick) {
                case 0:
                    graphics.drawImage(this.boltImage1, GameUtil.screenWidth / 2, 0, 3);
                    break;
                case 10:
                    graphics.drawImage(this.boltImage2, GameUtil.screenWidth / 2, 0, 3);
                    break;
                case 20:
                    graphics.drawImage(this.boltImage1, GameUtil.screenWidth / 2, 0, 3);
                    break;
                case 30:
                    graphics.drawImage(this.boltImage2, GameUtil.screenWidth / 2, 0, 3);
                    break;
                case 40:
                    graphics.drawImage(this.boltImage1, GameUtil.screenWidth / 2, 0, 3);
                    break;
                case 50:
                    graphics.drawImage(this.boltImage2, GameUtil.screenWidth / 2, 0, 17);
                    break;
                case 60:
                    graphics.drawImage(this.boltImage3, GameUtil.screenWidth / 2, 0, 17);
                    break;
                case 90:
                    graphics.drawImage(this.boltImage4, GameUtil.screenWidth / 2, 0, 17);
                    break;
                case 100:
                    graphics.drawImage(this.boltImage5, GameUtil.screenWidth / 2, 0, 17);
                    break;
                case 110:
                    graphics.drawImage(this.boltImage6, GameUtil.screenWidth / 2, 0, 17);
                    break;
                case 120:
                    graphics.drawImage(this.boltImage7, GameUtil.screenWidth / 2, 147, 17);
                    graphics.drawImage(this.boltImage7, GameUtil.screenWidth / 2, 215, 17);
                    graphics.drawImage(this.boltImage7, GameUtil.screenWidth / 2, 280, 17);
                    break;
                case 130:
                    graphics.drawImage(this.boltImage8, GameUtil.screenWidth / 2, 147, 17);
                    graphics.drawImage(this.boltImage8, GameUtil.screenWidth / 2, 215, 17);
                    graphics.drawImage(this.boltImage8, GameUtil.screenWidth / 2, 280, 17);
                    break;
                case 140:
                    graphics.drawImage(this.boltImage9, GameUtil.screenWidth / 2, 147, 17);
                    graphics.drawImage(this.boltImage9, GameUtil.screenWidth / 2, 215, 17);
                    graphics.drawImage(this.boltImage9, GameUtil.screenWidth / 2, 280, 17);
                    break;
                case 150:
                    graphics.drawImage(this.boltImage10, GameUtil.screenWidth / 2, 147, 17);
                    graphics.drawImage(this.boltImage10, GameUtil.screenWidth / 2, 215, 17);
                    graphics.drawImage(this.boltImage10, GameUtil.screenWidth / 2, 280, 17);
                    break;
                case 160:
                    graphics.drawImage(this.boltImage11, GameUtil.screenWidth / 2, 147, 17);
                    graphics.drawImage(this.boltImage11, GameUtil.screenWidth / 2, 215, 17);
                    graphics.drawImage(this.boltImage11, GameUtil.screenWidth / 2, 280, 17);
                    break;
                case 170:
                    graphics.drawImage(this.boltImage12, GameUtil.screenWidth / 2, 147, 17);
                    graphics.drawImage(this.boltImage12, GameUtil.screenWidth / 2, 215, 17);
                    graphics.drawImage(this.boltImage12, GameUtil.screenWidth / 2, 280, 17);
                    break;
                case 180:
                    graphics.drawImage(this.boltImage13, GameUtil.screenWidth / 2, 147, 17);
                    graphics.drawImage(this.boltImage13, GameUtil.screenWidth / 2, 215, 17);
                    graphics.drawImage(this.boltImage13, GameUtil.screenWidth / 2, 280, 17);
                    break;
                case 190:
                    graphics.drawImage(this.boltImage14, GameUtil.screenWidth / 2, 147, 17);
                    graphics.drawImage(this.boltImage14, GameUtil.screenWidth / 2, 215, 17);
                    graphics.drawImage(this.boltImage14, GameUtil.screenWidth / 2, 280, 17);
                    graphics.drawImage(this.name1Image, 0, 49, 20);
                    break;
                case 200:
                    graphics.drawImage(this.name2Image, 0, 66, 20);
                    // arrowImage holds three 53 px bands; ticks 200, 210 and 220 show the bands at
                    // y 106, 53 and 0, and the last one stays on screen once the clock stops.
                    graphics.drawRegion(this.arrowImage, 0, 106, 156, 53, 0, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 110, 3);
                    break;
                case 210:
                    graphics.drawImage(this.name3Image, 3, 26, 20);
                    graphics.drawRegion(this.arrowImage, 0, 53, 156, 53, 0, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 110, 3);
                    break;
                case 220:
                    graphics.drawRegion(this.arrowImage, 0, 0, 156, 53, 0, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 110, 3);
                    // The label is a 57x14 row of menuImage whose row does not follow selection
                    // order: 0 uses y 0, 1 uses 28, 2 uses 14, 3 uses 56, 4 uses 42 and 5 uses 98.
                    if (this.selection == 0) {
                        graphics.drawRegion(this.menuImage, 0, 0, 57, 14, 0, GameUtil.screenWidth / 2 + 2, GameUtil.screenHeight / 2 + 100, 17);
                    } else if (this.selection == 1) {
                        graphics.drawRegion(this.menuImage, 0, 28, 57, 14, 0, GameUtil.screenWidth / 2 + 2, GameUtil.screenHeight / 2 + 100, 17);
                    } else if (this.selection == 2) {
                        graphics.drawRegion(this.menuImage, 0, 14, 57, 14, 0, GameUtil.screenWidth / 2 + 2, GameUtil.screenHeight / 2 + 100, 17);
                    } else if (this.selection == 3) {
                        graphics.drawRegion(this.menuImage, 0, 56, 57, 14, 0, GameUtil.screenWidth / 2 + 2, GameUtil.screenHeight / 2 + 100, 17);
                    } else if (this.selection == 4) {
                        graphics.drawRegion(this.menuImage, 0, 42, 57, 14, 0, GameUtil.screenWidth / 2 + 2, GameUtil.screenHeight / 2 + 100, 17);
                    } else if (this.selection == 5) {
                        graphics.drawRegion(this.menuImage, 0, 98, 57, 14, 0, GameUtil.screenWidth / 2 + 2, GameUtil.screenHeight / 2 + 100, 17);
                    }
                    break;
            }

            // Door halves cover the three rows from tick 10 to 180; the left half is the first 105
            // px of doorImage at leftX, the right half the next 105 px at rightX.
            if (this.menuTick > 0 && this.menuTick < 190) {
                graphics.drawRegion(this.doorImage, 0, 0, 105, 59, 0, this.leftX, 147, 20);
                graphics.drawRegion(this.doorImage, 0, 0, 105, 59, 0, this.leftX, 215, 20);
                graphics.drawRegion(this.doorImage, 0, 0, 105, 59, 0, this.leftX, 280, 20);
                graphics.drawRegion(this.doorImage, 105, 0, 105, 59, 0, this.rightX, 147, 20);
                graphics.drawRegion(this.doorImage, 105, 0, 105, 59, 0, this.rightX, 215, 20);
                graphics.drawRegion(this.doorImage, 105, 0, 105, 59, 0, this.rightX, 280, 20);
            }

            // Ticks 130 to 180 pass the first test, six paints, so the doors open 48 px each way:
            // leftX 0 to -48, rightX 135 to 183. Tick 180 also fits the second test but the else
            // skips it, so the slide-in runs only at 190, 200 and 210.
            if (this.menuTick > 120 && this.menuTick < 190) {
                this.leftX -= 8;
                this.rightX += 8;
            } else if (this.menuTick > 170 && this.menuTick < 220) {
                // Three slide-in paints give title y -146 + 150 = 4, planeX screenWidth - 180,
                // rayXBottom screenWidth - 165, rayXTop screenWidth - 300, symX -80 + 90 = 10 and
                // symX2 screenWidth - 90; they stay there because tick 220 runs neither branch.
                this.starY += 50;
                this.planeX -= 60;
                this.rayXBottom -= 55;
                this.rayXTop -= 100;
                this.symX += 30;
                this.symX2 -= 30;
            }
        }

        // Settings shows GameUtil.musicOn; FIRE flips it in keyPressed and update applies it to
        // the player. Anchor 65 is HCENTER|BASELINE.
        if (this.settingsVisible) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            graphics.setColor(16711680);
            graphics.drawString("游戏设置", GameUtil.screenWidth / 2, 20, 33);
            graphics.setColor(16777215);
            graphics.drawString("音乐 ：", GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, 65);
            graphics.setColor(16711680);
            if (GameUtil.musicOn) {
                graphics.drawString("开", GameUtil.screenWidth / 2 + 50, GameUtil.screenHeight / 2, 65);
            } else {
                graphics.drawString("关", GameUtil.screenWidth / 2 + 50, GameUtil.screenHeight / 2, 65);
            }

            graphics.setColor(16578816);
            graphics.drawString("返回", GameUtil.screenWidth - 2, GameUtil.screenHeight - 2, 40);
        }

        if (this.helpVisible) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            graphics.setColor(16711680);
            graphics.drawString("游戏帮助", GameUtil.screenWidth / 2, 20, 33);
            graphics.setColor(16777215);
            // Help lines start at y 20, 20 px apart and top-left anchored; nothing here scrolls or
            // pages them.
            pos = 20;

            for(int line = 0; line < this.helpLines.length; ++line) {
                graphics.drawString(this.helpLines[line], 0, pos, 20);
                pos += 20;
            }

            graphics.setColor(16578816);
            graphics.drawString("返回", GameUtil.screenWidth - 2, GameUtil.screenHeight - 2, 40);
        }

        if (this.rankVisible) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            graphics.setColor(16711680);
            graphics.drawString("积分排行", GameUtil.screenWidth / 2, 20, 33);
            graphics.setColor(16578816);
            graphics.drawString("您的最高分是：", 30, 50, 20);
            // The score is drawn with the digit glyphs cut in loader step 2.
            GameUtil.drawNumber(graphics, SaveManager.highScore, 40, 90, this.numberImages, 15, 20);
            graphics.setColor(16578816);
            graphics.drawString("返回", GameUtil.screenWidth - 2, GameUtil.screenHeight - 2, 40);
        }

        if (this.aboutVisible) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            graphics.setColor(16711680);
            graphics.drawString("游戏关于", GameUtil.screenWidth / 2, 20, 33);
            graphics.setColor(16777215);
            // About lines start 10 px lower than help, at y 30, also 20 px apart.
            pos = 30;

            for(int line = 0; line < this.aboutLines.length; ++line) {
                graphics.drawString(this.aboutLines[line], 0, pos, 20);
                pos += 20;
            }

            graphics.setColor(16578816);
            graphics.drawString("返回", GameUtil.screenWidth - 2, GameUtil.screenHeight - 2, 40);
        }
        break;
      case 3:
        GameUtil.sleep(50);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        graphics.setColor(16777215);
        pos = this.textY;

        for(int line = 0; line < this.questLines.length; ++line) {
           graphics.drawString(this.questLines[line], 0, pos, 20);
           pos += 20;
        }

        // starImage is drawn after the text, so it covers any line passing under it at the top
        // left.
        graphics.drawImage(this.starImage, 0, 0, 20);
        // The text moves after drawing, so the new position shows on the next paint; from
        // screenHeight 320 at speed 1, textY reaches -51 after 371 paints, and from then on the
        // continue prompt is drawn and keyPressed accepts any key.
        this.textY -= this.scrollSpeed;
        if (this.textY < -50) {
           GameUtil.drawText(graphics, "按任意键继续", GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 95 - GameUtil.font.getHeight() / 2, 16250611, 11814947, 17);
        }
        break;
      case 4:
        // The fade widens ten black strips spaced 24 apart by one pixel per frame.
        ++this.fadeWidth;
        graphics.setColor(0);
      
        for(pos = 0; pos < 10; ++pos) {
           // Strips start at x 0, 24, ... 216; once the width reaches 24 they meet and together
           // cover x 0 to 239.
           graphics.fillRect(pos * 24, 0, this.fadeWidth, GameUtil.screenHeight);
        }

        // once the screen is blacked out, hand over to the game view
        if (this.fadeWidth > 25) {
           // The 26th paint sets the game view's screenState to 2; clamping back to 25 makes each
           // later paint repeat this at width 26 instead of growing further.
           GameMIDlet.instance.gameView.screenState = 2;
           this.fadeWidth = 25;
        }
        break;
      case 5:
        // State 5 draws only a black screen with the two soft key labels; keyPressed acts on the
        // right one alone.
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        graphics.setColor(16777215);
        graphics.drawString("发送", 2, GameUtil.screenHeight - 2, 36);
        graphics.drawString("退出", GameUtil.screenWidth - 2, GameUtil.screenHeight - 2, 40);
    }

  }
}
