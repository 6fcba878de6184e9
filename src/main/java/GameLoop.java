/*
 * Runs the play screen as a step-by-step simulation. Each update moves the plane by the held key,
 * advances bullets and enemies, spawns an enemy from a reused pool and checks hits, while paint
 * draws the frame and sleeps 50 ms. The key and pointer handlers only set moveKey, fire a bullet,
 * or change GameView's screenState, and they share the sprite pools and the over flag with update.
 * Every position change goes through moveTo, which keeps each sprite's bounds in step for hits.
 * When an enemy reaches the plane, end sets over and stores a new high score through SaveManager.
 */
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen 2, the game itself: the plane moves with the held direction key and fires with select;
 * enemies fly down from the top, a bullet that hits one scores, and an enemy that reaches the
 * plane ends the game.
 */
public final class GameLoop {
    private Image planeImage;
    private Image enemyImage;
    private Image bulletImage;
    final Sprite plane;
    /**
     * Fixed pools of 8 enemies and 16 bullets are made once and reused by toggling visibility, so
     * no more than that many are ever in play.
     */
    final Sprite[] enemies = new Sprite[8];
    final Sprite[] bullets = new Sprite[16];
    private final Random random = new Random();
    // the mapped direction key being held, 0 when none
    private int moveKey;
    /**
     * Counts the updates made while the game runs; it is used only to spawn an enemy on every
     * twentieth update.
     */
    private int tick;
    int score;
    /**
     * Only end sets this; once true, update does nothing and keys and taps can only lead back to
     * the menu.
     */
    boolean over;

    GameLoop() {
        this.planeImage = GameUtil.loadImage("/game/plane.png");
        this.enemyImage = GameUtil.loadImage("/game/enemy.png");
        this.bulletImage = GameUtil.loadImage("/game/bullet.png");
        this.plane = new Sprite(this.planeImage);
        this.plane.setVisible(true);
        // Starts the plane centred horizontally, 30 pixels above the bottom edge.
        moveTo(this.plane, GameUtil.screenWidth / 2, GameUtil.screenHeight - 30);
        for (int i = 0; i < this.enemies.length; i++) {
            this.enemies[i] = new Sprite(this.enemyImage);
        }
        for (int i = 0; i < this.bullets.length; i++) {
            this.bullets[i] = new Sprite(this.bulletImage);
        }
    }

    public final void release() {
        this.planeImage = null;
        this.enemyImage = null;
        this.bulletImage = null;
    }

    /**
     * Places a sprite centred on x and y and sets its bounds from its size.
     */
    static void moveTo(Sprite sprite, int x, int y) {
        sprite.setPosition(x, y);
        // Bounds are derived from the size and are not read back from the sprite: a 10 by 10
        // sprite at 50,50 gets left 45, top 45, right 55 and bottom 55. A move made any other way
        // would leave the bounds that hits relies on stale.
        sprite.boundLeft = x - sprite.getWidth() / 2;
        sprite.boundTop = y - sprite.getHeight() / 2;
        sprite.boundRight = sprite.boundLeft + sprite.getWidth();
        sprite.boundBottom = sprite.boundTop + sprite.getHeight();
    }

    static boolean hits(Sprite a, Sprite b) {
        // The comparisons are strict, so sprites whose edges only touch do not hit: bounds of
        // 45..55 and 55..65 fail because 55 < 55 is false.
        return a.boundLeft < b.boundRight && b.boundLeft < a.boundRight
                && a.boundTop < b.boundBottom && b.boundTop < a.boundBottom;
    }

    /**
     * Moves the plane to x and y, kept whole on the screen.
     */
    private void movePlane(int x, int y) {
        int halfWidth = this.plane.getWidth() / 2;
        int halfHeight = this.plane.getHeight() / 2;
        // Clamps the centre so the plane's bounds stay on screen; with a plane 24 pixels wide,
        // halfWidth is 12 and x stays between 12 and screenWidth minus 12.
        x = Math.max(halfWidth, Math.min(GameUtil.screenWidth - halfWidth, x));
        y = Math.max(halfHeight, Math.min(GameUtil.screenHeight - halfHeight, y));
        moveTo(this.plane, x, y);
    }

    private void fire() {
        for (int i = 0; i < this.bullets.length; i++) {
            // Takes the first hidden bullet and centres it on the plane's top edge; with all 16 in
            // flight the press is dropped.
            if (!this.bullets[i].isVisible()) {
                moveTo(this.bullets[i], this.plane.getX(), this.plane.boundTop);
                this.bullets[i].setVisible(true);
                return;
            }
        }
    }

    public final void update() {
        if (this.over) {
            return;
        }
        // A moveKey of 0 matches no case, so the plane stays put; otherwise it moves 4 pixels
        // along one axis per update.
        switch (this.moveKey) {
            case Canvas.UP:
                movePlane(this.plane.getX(), this.plane.getY() - 4);
                break;
            case Canvas.DOWN:
                movePlane(this.plane.getX(), this.plane.getY() + 4);
                break;
            case Canvas.LEFT:
                movePlane(this.plane.getX() - 4, this.plane.getY());
                break;
            case Canvas.RIGHT:
                movePlane(this.plane.getX() + 4, this.plane.getY());
                break;
        }

        for (int i = 0; i < this.bullets.length; i++) {
            Sprite bullet = this.bullets[i];
            if (bullet.isVisible()) {
                moveTo(bullet, bullet.getX(), bullet.getY() - 8);
                // A bullet is hidden once its bottom is at or above 0, that is, wholly off the
                // top, which frees its slot for fire.
                bullet.setVisible(bullet.boundBottom > 0);
            }
        }

        // a new enemy every 20 updates, at a random x above the top
        if (++this.tick % 20 == 0) {
            for (int i = 0; i < this.enemies.length; i++) {
                Sprite enemy = this.enemies[i];
                if (!enemy.isVisible()) {
                    int halfWidth = enemy.getWidth() / 2;
                    // The random offset runs from 0 to screenWidth - 2*halfWidth, so the centre
                    // lands between halfWidth and screenWidth - halfWidth; a y of minus half the
                    // height starts the enemy just above the top edge. Only the first hidden enemy
                    // is used, and with all 8 out no enemy spawns this round.
                    moveTo(enemy, halfWidth + this.random.nextInt(GameUtil.screenWidth - 2 * halfWidth + 1), -enemy.getHeight() / 2);
                    enemy.setVisible(true);
                    break;
                }
            }
        }

        for (int i = 0; i < this.enemies.length; i++) {
            Sprite enemy = this.enemies[i];
            if (!enemy.isVisible()) {
                continue;
            }
            moveTo(enemy, enemy.getX(), enemy.getY() + 3);
            // Enemies fall 3 pixels per update and are hidden once their top reaches the bottom of
            // the screen.
            enemy.setVisible(enemy.boundTop < GameUtil.screenHeight);
            // The loop stops as soon as the enemy is hidden, so an enemy scores only once even
            // when two bullets overlap it.
            for (int j = 0; j < this.bullets.length && enemy.isVisible(); j++) {
                if (this.bullets[j].isVisible() && hits(this.bullets[j], enemy)) {
                    this.bullets[j].setVisible(false);
                    enemy.setVisible(false);
                    this.score += 10;
                }
            }
            // Only an enemy that survived the bullets can end the game; the loop still finishes
            // the remaining enemies, and a second end call in the same update writes nothing
            // because the score no longer exceeds the high score.
            if (enemy.isVisible() && hits(enemy, this.plane)) {
                end();
            }
        }
    }

    /**
     * Ends the game; a score above the high score is stored.
     */
    private void end() {
        this.over = true;
        // The test is strictly greater, so a tie keeps the stored score and skips the write.
        if (this.score > SaveManager.highScore) {
            SaveManager.highScore = this.score;
            SaveManager.save();
        }
    }

    public final void keyPressed(int keyCode) {
        if (this.over) {
            if (keyCode == KeyMapper.softKeyRight) {
                GameMIDlet.instance.gameView.screenState = 1;
            }
        } else if (keyCode == Canvas.UP || keyCode == Canvas.DOWN || keyCode == Canvas.LEFT || keyCode == Canvas.RIGHT) {
            // The last direction pressed wins; fire gives one shot per press, with no repeat while
            // the key is held.
            this.moveKey = keyCode;
        } else if (keyCode == Canvas.FIRE) {
            fire();
        }
    }

    public final void keyReleased(int keyCode) {
        // Only releasing the key that is driving the plane stops it, so letting go of an earlier
        // key after pressing another keeps the newer one moving.
        if (keyCode == this.moveKey) {
            this.moveKey = 0;
        }
    }

    /**
     * During play a tap moves the plane there and fires; after the end a tap on 返回 returns to
     * the menu.
     */
    public final void pointerPressed(int x, int y) {
        if (!this.over) {
            movePlane(x, y);
            fire();
        } else if (x > 215 && x < 240 && y > 303 && y < 320) {
            GameMIDlet.instance.gameView.screenState = 1;
        }
    }

    public final void paint(Graphics graphics) {
        // like the menu's pages, each frame waits 50 ms, which sets the game's pace
        GameUtil.sleep(50);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        // Drawing goes back to front: enemies, then bullets, then the plane last, so the plane is
        // drawn over them.
        for (int i = 0; i < this.enemies.length; i++) {
            if (this.enemies[i].isVisible()) {
                this.enemies[i].draw(graphics);
            }
        }
        for (int i = 0; i < this.bullets.length; i++) {
            if (this.bullets[i].isVisible()) {
                this.bullets[i].draw(graphics);
            }
        }
        this.plane.draw(graphics);
        graphics.setColor(16777215);
        // Anchor 20 is TOP|LEFT, so the score sits in the top-left corner.
        graphics.drawString("得分：" + this.score, 2, 2, 20);
        if (this.over) {
            graphics.setColor(16711680);
            // Anchor 33 is HCENTER|BOTTOM, so this line ends at mid-height and the score line
            // below it is drawn 30 pixels lower.
            graphics.drawString("游戏结束", GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, 33);
            graphics.setColor(16777215);
            graphics.drawString("得分：" + this.score, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 30, 33);
            graphics.setColor(16578816);
            graphics.drawString("返回", GameUtil.screenWidth - 2, GameUtil.screenHeight - 2, 40);
        }
    }
}
