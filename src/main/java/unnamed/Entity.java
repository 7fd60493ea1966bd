package unnamed;

import javax.microedition.lcdui.Graphics;

/** A thing placed on the level, drawn with one frame of DeviceConfig.spriteSheet. */
public final class Entity {
    public int type;
    public int x;
    public int y;
    public int layer;
    public int frame;
    public boolean pinned;
    public boolean hidden;
    public Entity parent;

    /** Returns x, y, width and height in bounds, or in a new array when bounds is null. */
    public final int[] getBounds(int[] bounds) {
        if (bounds == null) {
            bounds = new int[4];
        }
        bounds[0] = x;
        bounds[1] = y;
        bounds[2] = DeviceConfig.spriteSheet.getWidth(frame);
        bounds[3] = DeviceConfig.spriteSheet.getHeight(frame);
        return bounds;
    }

    public final void draw(Graphics g, int scrollX, int scrollY) {
        DeviceConfig.spriteSheet.draw(g, frame, x - scrollX, y - scrollY);
    }
}
