package unnamed;

import javax.microedition.lcdui.Graphics;

/** One tile's picture: a frame of the level's tile sheet. */
public final class TileImage {
    public SpriteSheet sheet;
    public int frame;

    public TileImage(SpriteSheet sheet, int frame) {
        this.sheet = sheet;
        this.frame = frame;
    }

    public final void draw(Graphics g, int x, int y) {
        sheet.draw(g, frame, x, y);
    }
}
