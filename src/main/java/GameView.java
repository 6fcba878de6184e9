/*
 * Each frame is drawn into an offscreen image by the loop thread and then copied to the display in
 * paint, while key and pointer events arrive on the UI thread and are forwarded to whichever
 * screen object is live.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas.
 *
 * <p>Manages three screen states:
 * 0 = splash screen
 * 1 = menu screen
 * 2 = game screen
 *
 * <p>Runs the game loop, double-buffered rendering, input handling
 * and screen transitions.
 */
public final class GameView extends Canvas implements Runnable {

    // key press state
    protected int pressedKeys;
    /**
     * Bit masks indexed by mapped key code: a press sets bit 1 << key in pressedKeys, and a
     * release sets the same bit here until consumeKeys clears it from both masks.
     */
    protected int releasedKeys;

    // offscreen rendering surface
    private Image backBuffer;
    /**
     * Drawing context of backBuffer; all screen painting goes through it and never straight to the
     * display.
     */
    private Graphics bufferGraphics;

    // game loop thread
    private Thread gameThread;
    private boolean running;
    private boolean paused;

    // current and previous screen state
    public byte screenState;
    /**
     * Starts at -1, which matches no screen, so the first loop pass always loads the splash screen
     * and releases nothing.
     */
    private byte previousState;

    // screen objects
    private SplashScreen splashScreen;  // 0
    public MenuScreen menuScreen;       // 1
    /**
     * Static, so it is shared by every instance and can be reached without a reference to this
     * view.
     */
    public static GameLoop gameScreen;  // 2

    // game state
    public byte soundFlag;

    public int tickCount;
    /**
     * Handshake between the loop and paint: true means a finished frame is waiting in backBuffer,
     * so the loop must not update or redraw until paint has copied it and set this back to false.
     */
    private boolean repainted;
    private boolean initialized;

    // frame counter
    public byte frameCounter;

    // knack loading
    String[] knackLines;
    String[] texts;


    /**
     * Loads knack file, configuration, creates image buffer
     * and graphics context, starts the game loop thread.
     */
    protected GameView() {
        // Load knack file and configuration
        String configText = GameUtil.readText("/txt/config.txt");
        String knackText = GameUtil.readText("/txt/knack.txt");
        // Keeps the lines between the "knack:" and "knackEnd" markers, split on "=".
        this.knackLines = GameUtil.parseBlock(knackText, "knack:", "knackEnd", "=");

        short[] wh;

        // Parse screen dimensions from config
        wh = GameUtil.readShorts(configText, "wh");
        // Without a "wh" entry, the screen size already held in GameUtil stays unchanged.
        if (wh != null) {
            GameUtil.screenWidth = wh[0];
            GameUtil.screenHeight = wh[1];
        }

        // Parse settings

        if (GameUtil.readInt(configText, "myFont") == 0) {
            GameUtil.font = Font.getDefaultFont();
        } else {
            // Arguments 0, 0, 8 are the platform's system face, plain style and small size.
            GameUtil.font = Font.getFont(0, 0, 8);
        }

        if (GameUtil.font != null) {
            GameUtil.font.stringWidth("\u7530");
            // Cast to byte, so a font taller than 127 pixels would wrap to a negative height.
            GameUtil.fontHeight = (byte) GameUtil.font.getHeight();
        }

        if (GameUtil.readInt(configText, "gc") == 0) {
            GameUtil.gcEnabled = false;
        } else {
            GameUtil.gcEnabled = true;
        }

        GameUtil.readInt(configText, "cutIMG");
        GameUtil.readInt(configText, "collision");

        if (GameUtil.readInt(configText, "allowMusic") == 0) {
            GameUtil.musicEnabled = false;
        } else {
            GameUtil.musicEnabled = true;
        }

        this.initialized = false;

        this.repainted = false;

        // Enter full-screen mode
        this.setFullScreenMode(true);

        // Create offscreen rendering surface and graphics context
        this.backBuffer = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
        // Must come after the "wh" parse, because the buffer takes its size from
        // GameUtil.screenWidth and screenHeight.
        this.bufferGraphics = this.backBuffer.getGraphics();

        // Initialize keypad state arrays
        GameUtil.keyHeld = new boolean[3];
        // Each per-key array has three slots and the toggle array two, so any code indexing them
        // must stay within those ranges.
        GameUtil.keyStartTick = new int[3];
        GameUtil.keyLastTick = new int[3];
        GameUtil.keyRepeatCount = new int[3];
        GameUtil.keyRepeatDelay = new int[3];
        GameUtil.keyPressCount = new int[3];
        GameUtil.keyDone = new boolean[3];
        GameUtil.toggles = new boolean[2];

        this.screenState = 0;
        this.previousState = -1;
        this.running = true;
        this.paused = false;

        this.gameThread = new Thread(this);
        // Started last so that every field the loop reads is already set when run begins.
        this.gameThread.start();
    }


    public final void resume() {
        this.paused = false;
    }

    public final void pause() {
        this.paused = true;
    }

    public final void stop() {
        this.running = false;
    }

    protected final void hideNotify() {
        // Called by the platform when the canvas leaves the display; the loop then idles until
        // showNotify.
        this.paused = true;
    }

    protected final void showNotify() {
        this.paused = false;
        // Both masks are cleared because releases that happened while the canvas was hidden may
        // never have arrived, which would leave keys stuck down.
        this.pressedKeys = 0;
        this.releasedKeys = 0;
    }


    /**
     * Main game loop (implements Runnable).
     * Repeats frame update, rendering, and screen state processing.
     */
    public final void run() {
        while (this.running) {
            if (this.paused) {
                // While paused the loop checks the flag only every 2000 ms, so a resume can take
                // up to two seconds to take effect.
                GameUtil.sleep(2000);
                continue;
            }

            // ══════════════════════════════════════
            // 切换屏幕：释放旧资源 → 加载新资源
            // ══════════════════════════════════════
            if (this.screenState != this.previousState) {
                // ── 释放旧资源 ──
                switch (this.previousState) {
                    // The old screen is released before the new one is built, and the optional gc
                    // runs between the two steps, so two screens' images are never held at the
                    // same time.
                    case 0:
                        if (this.splashScreen != null) {
                            this.splashScreen.releaseLogo();
                            this.splashScreen = null;
                        }
                        break;
                    case 1:
                        if (this.menuScreen != null) {
                            this.menuScreen.releaseImages();
                            this.menuScreen = null;
                        }
                        break;
                    case 2:
                        if (gameScreen != null) {
                            gameScreen.release();
                            gameScreen = null;
                        }
                        break;
                }

                // 可选的垃圾回收
                if (GameUtil.gcEnabled) {
                    System.gc();
                    GameUtil.sleep(10);
                }

                // Set before loading, so if screenState changes again during loading, the next
                // pass sees the difference and switches again.
                this.previousState = this.screenState;

                // ── 加载新资源 ──
                switch (this.screenState) {
                    case 0:
                        // 启动画面
                        if (this.splashScreen == null) {
                            this.splashScreen = new SplashScreen();
                            this.splashScreen.loadLogo();
                        }
                        break;

                    case 1:
                        // 菜单屏幕
                        if (this.menuScreen == null) {
                            this.menuScreen = new MenuScreen();
                            this.menuScreen.loadMenuImages();
                        }
                        break;

                    case 2:
                        // 游戏屏幕
                        if (gameScreen == null) {
                            gameScreen = new GameLoop();
                        }
                        break;
                }
            }

            // When the last frame has not been shown yet, update and draw are skipped and only the
            // repaint below runs, so the game advances at most once per displayed frame.
            if (!this.repainted) {
                // ══════════════════════════════════════
                // 更新当前屏幕
                // ══════════════════════════════════════
                if (!this.paused) {
                    switch (this.screenState) {
                        case 0:
                            if (this.splashScreen != null) {
                                this.splashScreen.advanceState();
                            }
                            break;

                        case 1:
                            if (this.menuScreen != null) {
                                this.menuScreen.update();
                            }
                            break;

                        case 2:
                            if (gameScreen != null) {
                                gameScreen.update();
                            }
                            break;
                    }
                }

                // ══════════════════════════════════════
                // 绘制当前屏幕
                // ══════════════════════════════════════
                if (!this.paused) {
                    this.bufferGraphics.setFont(GameUtil.font);
                    // The clip is reset to the full screen each frame so that a clip left by the
                    // previous frame's painting does not cut off this one.
                    this.bufferGraphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);

                    switch (this.screenState) {
                        case 0:
                            if (this.splashScreen != null) {
                                this.splashScreen.paint(this.bufferGraphics);
                            }
                            break;

                        case 1:
                            if (this.menuScreen != null) {
                                this.menuScreen.paint(this.bufferGraphics);
                            }
                            break;

                        case 2:
                            if (gameScreen != null) {
                                gameScreen.paint(this.bufferGraphics);
                            }
                            break;
                    }
                }
                this.repainted = true;
            }

            // ══════════════════════════════════════
            // 请求重绘并等待
            // ══════════════════════════════════════
            if (!this.paused) {
                this.repaint();
                // Blocks until the pending paint has run, so repainted is normally false again by
                // the next pass.
                this.serviceRepaints();
            }

            // A byte counter that is reset on reaching 127, so it stays in 0..126 and never
            // overflows to a negative value: 126 becomes 127 and is then reset to 0.
            this.frameCounter++;
            if (this.frameCounter >= 127) {
                this.frameCounter = 0;
            }
        }
    }


    /**
     * Paints the back buffer to the screen.
     * Resets the repainted flag so the game loop can render the next frame.
     *
     * @param g the Graphics to paint on
     */
    public final void paint(Graphics g) {
        // Returning without drawing keeps the previous screen contents, and repainted stays true
        // so the loop does not draw over a frame that has not been shown.
        if (this.paused || !this.repainted) {
            return;
        }
        // Anchor 20 is TOP | LEFT (16 + 4), so the buffer's top-left corner sits at the canvas
        // origin.
        g.drawImage(this.backBuffer, 0, 0, 20);
        this.repainted = false;
    }

    /**
     * Clears released keys from the pressed mask and resets the released mask.
     * Returns the pressed mask as it was before clearing.
     */
    private int consumeKeys() {
        int held = this.pressedKeys;
        // For example, with pressed 0b1000 and released 0b1000 (key 3), pressed becomes 0 and
        // released is cleared.
        this.pressedKeys &= ~this.releasedKeys;
        this.releasedKeys = 0;
        return held;
    }


    protected final void keyPressed(int canvasKeyCode) {
        // Presses are dropped while paused, but releases are not, so a key let go during a pause
        // still clears its bit.
        if (this.paused) {
            return;
        }

        int mappedKey = KeyMapper.mapKey(canvasKeyCode);

        // A mapped code of 0 leaves the masks unchanged but is still passed on to the menu or game
        // screen below.
        if (mappedKey != 0) {
            int bit = 1 << mappedKey;
            this.pressedKeys |= bit;
            // Clearing this bit first keeps consumeKeys from removing the press that was just
            // recorded.
            this.releasedKeys &= ~bit;
            consumeKeys();
        }

        // 将按键事件转发到当前屏幕
        // Each screen field is read once, as the game thread may null it between two reads.
        switch (this.screenState) {
            case 0:
                // 启动画面：任意键开始淡出
                SplashScreen splash = this.splashScreen;
                if (splash != null) {
                    splash.beginFade();
                }
                break;

            case 1:
                // 菜单屏幕：传递映射后的按键
                MenuScreen menu = this.menuScreen;
                if (menu != null) {
                    menu.keyPressed(mappedKey);
                }
                break;

            case 2:
                // 游戏屏幕：传递映射后的按键
                GameLoop game = gameScreen;
                if (game != null) {
                    game.keyPressed(mappedKey);
                }
                break;
        }
    }


    protected final void keyReleased(int canvasKeyCode) {
        int mappedKey = KeyMapper.mapKey(canvasKeyCode);

        if (mappedKey != 0) {
            // For key 2 this sets bit 4; consumeKeys then removes bit 4 from pressedKeys at once.
            this.releasedKeys |= (1 << mappedKey);
            consumeKeys();
        }

        // Only the game screen is told about releases; the other screens react to presses alone.
        switch (this.screenState) {
            case 2:
                GameLoop game = gameScreen;
                if (game != null) {
                    game.keyReleased(mappedKey);
                }
                break;
        }
    }

    protected final void pointerPressed(int touchX, int touchY) {
        int state = this.screenState;

        // State 0 falls through to the end unhandled, state 2 forwards the raw coordinates to the
        // game screen, and state 1 hit-tests the menu's fixed rectangles below.
        if (state != 0) {
            // state 1
            if (state != 1) {
                // state 2
                if (state == 2) {
                    GameLoop game = gameScreen;
                    if (game != null) {
                        game.pointerPressed(touchX, touchY);
                    }
                }
                return;
            }

            // 菜单屏幕触控
            MenuScreen menu = this.menuScreen;
            if (menu != null) {
                int sub = menu.state;

                // All the rectangles use strict comparisons, so touches on their edges miss; for
                // example, touchX 30 or touchY 320 does not hit the lower-left box.
                if (sub == 0) {
                    // 0-30, 303-320 左下角：开启声音
                    if (touchX > 0 && touchX < 30 && touchY > 303 && touchY < 320) {
                        GameUtil.musicOn = true;
                        menu.state = 1;
                    }
                    // 215-240, 303-320 右下角：关闭声音
                    else if (touchX > 215 && touchX < 240 && touchY > 303 && touchY < 320) {
                        GameUtil.musicOn = false;
                        menu.state = 1;
                    }
                } else if (sub == 2) {
                    // sub-state 2: overlays
                    if (menu.settingsVisible) {
                        if (touchX > 215 && touchX < 240 && touchY > 303 && touchY < 320) {
                            menu.settingsVisible = false;
                        }
                    } else if (menu.helpVisible) {
                        if (touchX > 215 && touchX < 240 && touchY > 303 && touchY < 320) {
                            menu.helpVisible = false;
                        }
                    } else if (menu.rankVisible) {
                        if (touchX > 215 && touchX < 240 && touchY > 303 && touchY < 320) {
                            menu.rankVisible = false;
                        }
                    } else if (menu.aboutVisible) {
                        if (touchX > 215 && touchX < 240 && touchY > 303 && touchY < 320) {
                            menu.aboutVisible = false;
                        }
                    }
                } else if (sub == 3) {
                    // sub-state 3: full-screen tap switches to screen state 2
                    if (touchX > 0 && touchX < GameUtil.screenWidth && touchY > 0 && touchY < GameUtil.screenHeight) {
                        // Goes through the midlet's view rather than this object, and only sets
                        // the state; the loop notices the change on its next pass, releases the
                        // menu and creates the game screen.
                        GameMIDlet.instance.gameView.screenState = 2;
                    }
                }
            }
            return;
        }

        // 屏幕状态 0 不处理指针事件
    }
}
