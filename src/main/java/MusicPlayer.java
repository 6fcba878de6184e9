import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One MIDI track in an MMAPI Player. Media errors are caught, so a phone without sound still
 * runs the game; with config.txt's allowMusic at 0 nothing is loaded.
 */
public final class MusicPlayer {
    private Player player;
    private boolean playing;

    public final void load(String path) {
        // With music disabled or a failed load, player stays null and every other method does
        // nothing.
        if (!GameUtil.musicEnabled) {
            return;
        }
        try {
            this.player = Manager.createPlayer(MusicPlayer.class.getResourceAsStream(path), "audio/midi");
            this.player.realize();
        } catch (Exception e) {
            this.player = null;
        }
    }

    /**
     * Sets the loop count (-1 loops for ever) and starts the track when music is on.
     */
    public final void loop(int count) {
        if (this.player == null) {
            return;
        }
        try {
            this.player.setLoopCount(count);
        } catch (Exception e) {
        }
        // With music off the loop count is set but the track isn't started.
        if (GameUtil.musicOn) {
            resume();
        }
    }

    public final void pause() {
        if (this.player == null || !this.playing) {
            return;
        }
        try {
            this.player.stop();
        } catch (Exception e) {
        }
        this.playing = false;
    }

    public final void resume() {
        if (this.player == null || this.playing) {
            return;
        }
        try {
            this.player.start();
            // playing is set only after start succeeds, so a failed start can be tried again.
            this.playing = true;
        } catch (Exception e) {
        }
    }

    public final void release() {
        if (this.player != null) {
            this.player.close();
        }
        // After this, load must run again before anything plays.
        this.player = null;
        this.playing = false;
    }
}
