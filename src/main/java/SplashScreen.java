import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen 0: the logo on white until a key is pressed, then a black curtain falls over it in ten
 * frames and the menu screen follows.
 */
public final class SplashScreen {
    private Image logo;
    private boolean fading;
    private int fadeStep;

    public final void loadLogo() {
        this.logo = GameUtil.loadImage("/logo.png");
    }

    public final void releaseLogo() {
        this.logo = null;
    }

    public final void beginFade() {
        this.fading = true;
    }

    public final void advanceState() {
        // Counts only once the fade has begun; the eleventh call, one past full cover, switches to
        // screen 1.
        if (this.fading && ++this.fadeStep > 10) {
            GameMIDlet.instance.gameView.screenState = 1;
        }
    }

    public final void paint(Graphics graphics) {
        GameUtil.sleep(50);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        graphics.drawImage(this.logo, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, 3);
        graphics.setColor(0);
        // Covers fadeStep tenths from the top: on a 320-high screen step 3 covers 96 rows.
        graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight * this.fadeStep / 10);
    }
}
