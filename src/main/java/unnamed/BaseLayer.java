package unnamed;

import javax.microedition.lcdui.Graphics;

/** A layer of the level painted through a draw list of four-short entries. */
public abstract class BaseLayer {
    public static LevelData level;
    /** The screen, in pixels. */
    public static int width;
    public static int height;
    public boolean enabled = true;
    public short[] drawList = new short[0];
    public int drawCount;
    public int[] bounds;
    /** The view as x, y, width, height, the shape TileMath.intersects takes. */
    public int viewX1;
    public int viewY1;
    public int viewX2;
    public int viewY2;
    /** Tiles drawn in the current pass. */
    public int renderIndex;
    private Graphics graphics;

    public BaseLayer(LevelData level) {
        BaseLayer.level = level;
    }

    public abstract void buildDrawList();

    public abstract void renderList(Graphics g, int x, int y);

    /** Paints the layer with the view scrolled to (x, y). */
    public void paintIfEnabled(Graphics g, int x, int y) {
        if (!enabled) {
            return;
        }
        viewX1 = x;
        viewY1 = y;
        viewX2 = width;
        viewY2 = height;
        int entries = World.entities.size();
        for (int layer = 0; layer < level.map.layers.length; layer++) {
            entries += level.map.layers[layer].length >> 2;
        }
        if (drawList.length < entries << 2) {
            drawList = new short[entries << 2];
        }
        graphics = g;
        buildDrawList();
        renderList(g, x, y);
    }

    /** Whether the tile record at k overlaps the view. */
    public final boolean isTileVisible(short[] tiles, int k) {
        return TileMath.intersects(tiles[k + 1], tiles[k + 2], level.tileSet.tileWidth, level.tileSet.tileHeight,
                viewX1, viewY1, viewX2, viewY2);
    }

    /** Sorts count entries from entry start by their key, the second coordinate breaking ties. */
    public final void sortDrawList(short[] list, int start, int count) {
        short[] entry = new short[4];
        for (int i = start + 1; i < start + count; i++) {
            System.arraycopy(list, i << 2, entry, 0, 4);
            int j = i - 1;
            while (j >= start && (list[(j << 2) + 2] > entry[2]
                    || list[(j << 2) + 2] == entry[2] && list[(j << 2) + 3] > entry[3])) {
                System.arraycopy(list, j << 2, list, (j + 1) << 2, 4);
                j--;
            }
            System.arraycopy(entry, 0, list, (j + 1) << 2, 4);
        }
    }

    /** Draws the tile record at index, its tile id shifted by tileOffset. */
    public final void drawTile(int k, int tileOffset, short[] tiles, int index, Graphics g, int x, int y) {
        int r = index << 2;
        MapView.tileImages[tiles[r] + tileOffset].draw(g, tiles[r + 1] - x, tiles[r + 2] - y);
        renderIndex++;
    }

    /** Draws each tile of a group from the place of the group record that draw list entry k names. */
    public final void drawTileGroup(int k, short[][] group, int offset, Graphics g, int x, int y) {
        short[] tiles = level.map.layers[drawList[k] - 100];
        int r = drawList[k + 1] << 2;
        for (int i = 0; i < group.length; i++) {
            MapView.tileImages[group[i][0] + offset].draw(g, tiles[r + 1] + group[i][1] - x, tiles[r + 2] + group[i][2] - y);
            renderIndex++;
        }
    }

    /** Outlines an entity's bounds while DebugFlags.enabled. */
    public final void drawBounds(int x, int y, int w, int h, int scrollX, int scrollY) {
        if (DebugFlags.enabled) {
            graphics.setColor(0xFF0000);
            graphics.drawRect(x - scrollX, y - scrollY, w - 1, h - 1);
        }
    }
}
