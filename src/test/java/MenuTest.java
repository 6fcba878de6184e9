/*
 * Checks the front end through the running MIDlet: the splash, the music prompt, the six-entry
 * main menu with its settings, help, about, rank and exit pages, the story with its fade into the
 * game, and pausing. Private menu and view fields are read by reflection, and config parsing is
 * tested directly on GameUtil's helpers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The front end's jobs, from the splash to the story, through GameMIDlet and GameView. */
public class MenuTest extends GameDriver {

    int textY() {
        // The story text's vertical position, which falls as the story scrolls.
        return (Integer) field(menu(), "textY");
    }

    @Test
    public void splashFadesToMenuOnAnyKey() {
        until("splash", () -> field(view, "splashScreen") != null && field(field(view, "splashScreen"), "logo") != null);
        // Without a key the splash must hold, still on screen state 0 after 300 ms.
        GameUtil.sleep(300);
        assertEquals(0, view.screenState);
        key(UP);
        until("menu screen", () -> view.screenState == 1 && menu() != null);
        assertEquals(0, menu().state);
    }

    @Test
    public void musicPromptTapsAndSoftKeysChooseThenLoadingOpensMenu() {
        splash();
        key(FIRE);
        until("menu screen", () -> menu() != null);
        key(SOFT_RIGHT);
        assertFalse(GameUtil.musicOn);
        // Resetting state to 0 brings the prompt back so each tap can be tried: x 10 at the bottom
        // turns music on, and x 225 turns it off and moves on to loading, state 1.
        menu().state = 0;
        view.pointerPressed(10, 310);
        assertTrue(GameUtil.musicOn);
        menu().state = 0;
        view.pointerPressed(225, 310);
        assertFalse(GameUtil.musicOn);
        assertEquals(1, menu().state);
        until("main menu", () -> menu().state == 2);
        // Loading ends at 6 steps of 240/7, which integer division makes 34, so the progress is
        // 204.
        assertEquals(6 * (240 / 7), ((Short) field(menu(), "loadProgress")).intValue());
        assertNotNull(field(menu(), "questLines"));
    }

    @Test
    public void menuWrapsOverSixEntriesAfterIntro() {
        splash();
        key(FIRE);
        until("menu screen", () -> menu() != null);
        key(SOFT_LEFT);
        until("main menu", () -> menu().state == 2);
        key(RIGHT);
        // RIGHT is ignored until menuTick reaches 220.
        assertEquals("keys wait for the intro", 0, menu().selection);
        until("intro done", () -> (Integer) field(menu(), "menuTick") == 220);
        // The selection wraps: LEFT from 0 gives 5, and two RIGHTs from 5 give 1, the settings
        // entry.
        key(LEFT);
        assertEquals(5, menu().selection);
        key(RIGHT);
        key(RIGHT);
        assertEquals(1, menu().selection);
        key(FIRE);
        assertTrue(menu().settingsVisible);
    }

    @Test
    public void settingsFlipsMusicAndCloses() {
        openMenu();
        choose(1);
        key(FIRE);
        assertFalse(GameUtil.musicOn);
        key(FIRE);
        assertTrue(GameUtil.musicOn);
        key(SOFT_RIGHT);
        assertFalse(menu().settingsVisible);
        // The selection is still 1, so FIRE on the menu reopens settings, which a tap in the
        // bottom-right then closes.
        key(FIRE);
        assertTrue(menu().settingsVisible);
        view.pointerPressed(230, 310);
        assertFalse(menu().settingsVisible);
    }

    @Test
    public void helpAndAboutShowWrappedTextAndClose() {
        openMenu();
        choose(2);
        String[] help = (String[]) field(menu(), "helpLines");
        assertTrue(help[0].startsWith("主菜单"));
        assertTrue(help.length > 4);
        for (String line : help) {
            // Every wrapped help line must fit the 240-pixel width.
            assertTrue(line, GameUtil.font.stringWidth(line) <= 240);
        }
        view.pointerPressed(230, 310);
        assertFalse(menu().helpVisible);
        choose(4);
        assertTrue(menu().aboutVisible);
        assertEquals("一款竖版射击小游戏。", ((String[]) field(menu(), "aboutLines"))[0]);
        key(SOFT_RIGHT);
        assertFalse(menu().aboutVisible);
    }

    @Test
    public void rankShowsStoredHighScore() {
        SaveManager.highScore = 300;
        // Two saves in a row must leave one record holding the later score; zeroing the field
        // makes the rank page's value come from the store.
        SaveManager.save();
        SaveManager.highScore = 470;
        SaveManager.save();
        SaveManager.highScore = 0;
        openMenu();
        choose(3);
        assertTrue(menu().rankVisible);
        assertEquals(470, SaveManager.highScore);
        key(SOFT_RIGHT);
        assertFalse(menu().rankVisible);
    }

    @Test
    public void configAndTextsParse() {
        // xgc=1 comes first, so gc must match only at a line start; allowMusic is absent and reads
        // 0, and size is absent and gives null.
        String config = "xgc=1\r\nwh=176,208\r\ngc=0\r\n";
        assertEquals(0, GameUtil.readInt(config, "gc"));
        assertEquals(0, GameUtil.readInt(config, "allowMusic"));
        assertEquals(208, GameUtil.readShorts(config, "wh")[1]);
        assertEquals(null, GameUtil.readShorts(config, "size"));
        String text = "help:\r\n" + "一二三四五六七八九十" + "一二三四五六七八九十一二三四五\r\n\r\n终\r\nhelpEnd";
        // The 25-character line wraps into lines no wider than 60 pixels that join back into it,
        // and the blank line survives as an empty string before the last line.
        String[] lines = GameUtil.splitLines(GameUtil.extractSection(text, "help:", "helpEnd"), "\r\n", 60);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length - 2; i++) {
            assertTrue(lines[i], GameUtil.font.stringWidth(lines[i]) <= 60);
            joined.append(lines[i]);
        }
        assertEquals("一二三四五六七八九十一二三四五六七八九十一二三四五", joined.toString());
        assertEquals("", lines[lines.length - 2]);
        assertEquals("终", lines[lines.length - 1]);
    }

    @Test
    public void exitStopsLoop() throws Exception {
        openMenu();
        Thread loop = (Thread) field(view, "gameThread");
        choose(5);
        // Choosing entry 5 must end the loop thread within 5 seconds.
        loop.join(5000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void storyScrollsFasterWithFireThenFadesToGame() {
        openMenu();
        choose(0);
        assertEquals(3, menu().state);
        key(FIRE);
        assertEquals(5, ((Byte) field(menu(), "scrollSpeed")).intValue());
        key(FIRE);
        // A second FIRE does not leave the story while the text is still on screen.
        assertEquals("the story is not past yet", 3, menu().state);
        until("story past", () -> textY() < -50);
        // Once the text is above -50, any key starts the fade, state 4.
        key(UP);
        assertEquals(4, menu().state);
        MenuScreen story = menu();
        until("game screen", () -> GameView.gameScreen != null);
        assertEquals(2, view.screenState);
        // the fade's last frame is black across the whole width
        Image frame = Image.createImage(240, 320);
        story.paint(frame.getGraphics());
        int[] row = new int[240];
        // Row 100 of the fade's last frame must be black in every pixel; the mask drops the alpha
        // byte.
        frame.getRGB(row, 0, 240, 0, 100, 240, 1);
        for (int x = 0; x < 240; x++) {
            assertEquals("x " + x, 0, row[x] & 0xFFFFFF);
        }
    }

    @Test
    public void pauseAndHideHoldTheLoop() {
        openMenu();
        choose(0);
        GameMIDlet.instance.pauseApp();
        assertHeld();
        // startApp after pauseApp resumes the existing view, so the scrolling must go on.
        GameMIDlet.instance.startApp();
        int top = textY();
        until("story goes on", () -> textY() < top);
        view.hideNotify();
        assertHeld();
        view.showNotify();
        int hidden = textY();
        until("story goes on", () -> textY() < hidden);
    }

    private void assertHeld() {
        // Held means textY stays the same across 600 ms, even with an explicit paint in between.
        GameUtil.sleep(300);
        int top = textY();
        view.paint(screen);
        GameUtil.sleep(300);
        assertEquals(top, textY());
    }
}
