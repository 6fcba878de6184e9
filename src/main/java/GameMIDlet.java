import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet that the phone starts: it shows the game view and passes the lifecycle on to it.
 */
public final class GameMIDlet extends MIDlet {

    static GameMIDlet instance;

    GameView gameView;

    public GameMIDlet() {
        // Screens reach the view through this static.
        instance = this;
    }

    protected void startApp() {
        // The view is built on the first start only; a start after a pause resumes it.
        if (this.gameView == null) {
            this.gameView = new GameView();
            Display.getDisplay(this).setCurrent(this.gameView);
        } else {
            this.gameView.resume();
        }
    }

    protected void pauseApp() {
        this.gameView.pause();
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        this.gameView.stop();
        notifyDestroyed();
    }
}
