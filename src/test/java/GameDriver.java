import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.After;
import org.junit.Before;

/**
 * Starts the real GameMIDlet in MicroEmulator's headless mode and plays the host's part: keys and
 * taps with device codes, and paints into an offscreen image while it waits for the game.
 */
public abstract class GameDriver {
    /**
     * Raw handset key codes, negative for arrows, select and soft keys, not Canvas game actions.
     */
    static final int UP = -1, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    GameView view;
    Graphics screen;

    @Before
    public void startMIDlet() {
        // a phone starts each MIDlet in a fresh VM; these statics would outlive the last test's
        SaveManager.highScore = 0;
        GameView.gameScreen = null;
        // Record stores live in memory, not on disk.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "GameMIDlet"});
        view = GameMIDlet.instance.gameView;
        // 240 by 320, the size the tests' tap coordinates assume.
        screen = Image.createImage(240, 320).getGraphics();
    }

    @After
    public void stopMIDlet() throws Exception {
        GameMIDlet.instance.destroyApp(true);
    }

    static Object field(Object owner, String name) {
        try {
            // Finds only fields declared on the object's own class, not inherited ones.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the loop run, painting its frames, until done holds; fails after 30 seconds. */
    void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            view.paint(screen);
            GameUtil.sleep(5);
        }
    }

    void key(int key) {
        // Pressed and released at once, so no direction stays held.
        view.keyPressed(key);
        view.keyReleased(key);
    }

    MenuScreen menu() {
        return view.menuScreen;
    }

    /** Waits for the splash screen, unless it is gone. */
    void splash() {
        until("splash", () -> view.screenState != 0 || field(view, "splashScreen") != null);
    }

    /** From the splash or the music prompt (music on) to the main menu, its intro done. */
    void openMenu() {
        splash();
        key(FIRE);
        until("menu screen", () -> menu() != null);
        key(SOFT_LEFT);
        // menuTick 220 ends the intro; keys before it are ignored.
        until("main menu ready", () -> menu().state == 2 && (Integer) field(menu(), "menuTick") == 220);
    }

    /** Moves the main menu's selection to the entry and opens it. */
    void choose(int entry) {
        // RIGHT steps forward and wraps after six entries, so entry must be 0 to 5 or this never
        // ends.
        while (menu().selection != entry) {
            key(RIGHT);
        }
        key(FIRE);
    }
}
