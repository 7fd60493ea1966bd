/*
 * Starts the game: the platform creates this MIDlet, which records itself for getInstance and owns
 * the event queue, and startApp builds the Engine and shows its canvas. Pausing and destroying do
 * nothing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** The MIDlet that the phone runs. */
public final class Game extends MIDlet {
    private static Game instance;
    public EventQueue events = new EventQueue();

    public Game() {
        instance = this;
    }

    public static final Game getInstance() {
        return instance;
    }

    protected void startApp() throws MIDletStateChangeException {
        // Engine's constructor stores itself in Engine.instance, so a later startApp reuses the
        // running canvas rather than loading the level again.
        if (Engine.instance == null) {
            try {
                new Engine();
            } catch (IOException e) {
                throw new MIDletStateChangeException(e.toString());
            }
        }
        Display.getDisplay(this).setCurrent(Engine.instance);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
