/*
 * Plays GameLoop through the running MIDlet. Each play test enters the game from the menu's first
 * entry and then watches enemies and the score through GameView.gameScreen, while the last test
 * checks the collision rule on bare sprites.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The game screen's jobs and rules, entered from the story as the program does. */
public class GameLoopTest extends GameDriver {

    GameLoop game() {
        return GameView.gameScreen;
    }

    void enterGame() {
        openMenu();
        choose(0);
        // Taps mid-screen after choosing the story entry, then waits for GameView to create the
        // game screen.
        view.pointerPressed(120, 160);
        until("game screen", () -> game() != null);
    }

    /** Waits for an enemy that has just come in at the top. */
    Sprite newEnemy() {
        // A one-slot array lets the lambda hand the sprite back; a y below 60 picks an enemy that
        // has just come in.
        Sprite[] found = new Sprite[1];
        until("an enemy", () -> {
            for (Sprite enemy : game().enemies) {
                if (enemy.isVisible() && enemy.getY() < 60) {
                    found[0] = enemy;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    int planeX() {
        return game().plane.getX();
    }

    @Test
    public void tapMovesPlaneAndShotEnemyScores() {
        enterGame();
        Sprite enemy = newEnemy();
        // A tap at the enemy's x moves the plane below it and fires one bullet straight up into
        // its path.
        view.pointerPressed(enemy.getX(), 280);
        assertEquals(enemy.getX(), planeX());
        until("a hit", () -> game().score == 10);
        assertFalse(enemy.isVisible());
    }

    @Test
    public void enemyOnPlaneEndsGameAndRankShowsSavedScore() {
        enterGame();
        Sprite first = newEnemy();
        view.pointerPressed(first.getX(), 280);
        until("a hit", () -> game().score > 0);
        Sprite next = newEnemy();
        // the shot passes beside the enemy, which still meets the plane
        view.pointerPressed(next.getX() + (next.getX() > 120 ? -15 : 15), 280);
        until("the end", () -> game().over);
        int score = game().score;
        assertEquals(score, SaveManager.highScore);
        // With the field cleared, the assertion below passes only if the score is read back from
        // the record store.
        SaveManager.highScore = 0;
        key(SOFT_RIGHT);
        until("menu screen", () -> view.screenState == 1 && menu() != null);
        openMenu();
        choose(3);
        assertTrue(menu().rankVisible);
        assertEquals(score, SaveManager.highScore);
    }

    @Test
    public void heldKeyMovesPlaneUntilReleasedWithinScreen() {
        enterGame();
        int start = planeX();
        view.keyPressed(RIGHT);
        until("plane moves right", () -> planeX() >= start + 20);
        view.keyReleased(RIGHT);
        GameUtil.sleep(200);
        int stopped = planeX();
        GameUtil.sleep(300);
        assertEquals(stopped, planeX());
        view.keyPressed(LEFT);
        // 12 is the plane's left limit from movePlane's clamp; the extra wait shows the held key
        // cannot push it further.
        until("plane at the left edge", () -> planeX() <= 12);
        GameUtil.sleep(300);
        assertEquals(12, planeX());
        key(FIRE);
        // With no bullet in flight, fire takes the first pool slot.
        assertTrue(game().bullets[0].isVisible());
    }

    @Test
    public void hitNeedsOverlappingBounds() {
        Sprite a = new Sprite(Image.createImage(10, 10));
        Sprite b = new Sprite(Image.createImage(10, 10));
        GameLoop.moveTo(a, 50, 50);
        // Both sprites are 10 by 10, so a spans 45..55 and b at 60 spans 55..65 with the edges
        // only touching; at 59,59 they overlap by 4 each way, and at 59,60 b's top meets a's
        // bottom at 55.
        GameLoop.moveTo(b, 60, 50);
        assertFalse("edges touch", GameLoop.hits(a, b));
        GameLoop.moveTo(b, 59, 59);
        assertTrue(GameLoop.hits(a, b));
        assertTrue(GameLoop.hits(b, a));
        GameLoop.moveTo(b, 59, 60);
        assertFalse(GameLoop.hits(a, b));
    }
}
