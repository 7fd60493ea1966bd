package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the game once for all tests, in MicroEmulator without a window, and helps them look at it. */
final class Started {
    /** The draw list of the last paint(), as many shorts as it held. */
    static short[] drawList;

    static synchronized Engine game() {
        if (Engine.instance == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.Game"});
        }
        return Engine.instance;
    }

    /**
     * Paints the level as the canvas does, into an image the size of the screen. It runs on the
     * event thread, after the canvas's own repaints, so that the two never share the draw list.
     */
    static Image paint() throws InterruptedException {
        final Engine engine = game();
        final Image image = Image.createImage(BaseLayer.width, BaseLayer.height);
        synchronized (image) {
            Display.getDisplay(Game.getInstance()).callSerially(new Runnable() {
                public void run() {
                    engine.paint(image.getGraphics());
                    drawList = new short[engine.entityLayer.drawCount];
                    System.arraycopy(engine.entityLayer.drawList, 0, drawList, 0, drawList.length);
                    synchronized (image) {
                        image.notify();
                    }
                }
            });
            image.wait(5000);
        }
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Gives a key to the canvas as MicroEmulator does, then waits a few ticks of the game. */
    static void type(int keyCode) throws InterruptedException {
        game().keyPressed(keyCode);
        game().keyReleased(keyCode);
        Thread.sleep(150);
    }
}
