package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The game's canvas: loads level 0, paints it and moves the player with the arrow keys. */
public final class Engine extends Canvas implements Runnable {
    public static Engine instance;
    /** Pixels the player moves for each press of an arrow key. */
    public static final int STEP = 4;
    /** Per KeyState slot of the arrow keys, 0 up, 1 down, 2 left, 3 right. */
    private static final int[] DX = {0, 0, -1, 1};
    private static final int[] DY = {-1, 1, 0, 0};
    public LevelData level;
    public MapView map;
    public EntityLayer entityLayer;

    public Engine() throws IOException {
        instance = this;
        level = new LevelData(getClass().getResourceAsStream("/0.lvl"));
        TileSet tileSet = level.tileSet;
        SpriteSheet tiles = new SpriteSheet(tileSet.loadResource("0.tiles"));
        tileSet.tileImages = new TileImage[tiles.getFrameCount()];
        for (int i = 0; i < tileSet.tileImages.length; i++) {
            tileSet.tileImages[i] = new TileImage(tiles, i);
        }
        DeviceConfig.spriteSheet = new SpriteSheet(tileSet.loadResource("0.sprites"));
        World.entities = level.entities;
        BaseLayer.width = getWidth();
        BaseLayer.height = getHeight();
        map = new MapView(level);
        entityLayer = new EntityLayer(level);
        new Thread(this).start();
    }

    public final TileSet getTileSet() {
        return level.tileSet;
    }

    public final LevelData getInfo() {
        return level;
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        entityLayer.paintIfEnabled(g, 0, 0);
    }

    protected void keyPressed(int keyCode) {
        KeyState.pressKey(keyCode);
    }

    protected void keyRepeated(int keyCode) {
        KeyState.pressKey(keyCode);
    }

    protected void keyReleased(int keyCode) {
        KeyState.releaseKey(keyCode);
    }

    /** Each tick moves the player for the arrow keys pressed, as far as the walls allow. */
    public void run() {
        while (true) {
            KeyState.saveState();
            Entity player = (Entity) World.entities.elementAt(0);
            for (int d = 0; d < 4; d++) {
                if (KeyState.checkKey(d, true)) {
                    int[] b = player.getBounds(null);
                    int allowed = map.sweepCollision(b[0] + DX[d] * STEP, b[1] + DY[d] * STEP, b[2], b[3], d,
                            b[0], b[1], STEP, (byte) 1);
                    player.x += DX[d] * allowed;
                    player.y += DY[d] * allowed;
                }
            }
            repaint();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
