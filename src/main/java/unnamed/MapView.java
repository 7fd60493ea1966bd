/*
 * Holds one level's tile map for drawing and collision. The constructor takes the engine's tile
 * set and calls loadLevel, which palette-compresses the level's layer rows, records tile sizes,
 * loads a collision flag grid at half-tile resolution and sizes an offscreen image. sweepCollision
 * and isMarked read the flag grid, and markArea writes it. The tile images sit in a static field
 * that every instance shares. gridRows and gridColumns must be set before loadFlags runs.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapView {
    public static TileSet tileSet;
    public static TileImage[] tileImages = null;
    public TileLayer[] layers = null;
    public LevelData level;
    public int[] uniqueValues = null;
    /**
     * One entry per map row, each a byte[] or short[] of indexes into uniqueValues. A single map
     * can mix both kinds, because rows encoded before the switch to wide storage stay as bytes.
     */
    public Object[] rowData = null;
    public boolean needsRebuild = true;
    /**
     * Collision flags per half-tile cell, indexed [row][col]; bit 0x02 is the mark set by markArea
     * and tested by isMarked.
     */
    public byte[][] flags;
    public byte[] flagBytes;
    public int tileWidth;
    public int tileHeight;
    public int columns;
    public int rows;
    public int halfTileWidth;
    public int halfTileHeight;
    public int gridColumns;
    public int gridRows;
    public boolean screenChanged;
    public boolean bufferDirty;
    public Image buffer = null;
    public Graphics bufferGraphics;
    public int viewColumns;
    public int viewRows;
    public int bufferWidth;
    public int bufferHeight;
    public static boolean firstInstance = true;

    /**
     * Replaces every cell value with its position in a table of distinct values, in order of first
     * appearance. For example, rows [5,9,5] and [9,7] become [0,1,0] and [1,2], with uniqueValues
     * [5,9,7]. The length of the first row is used for all rows.
     */
    private void compressLayers() {
        int[][] cellRows = level.collectRows(layers);
        rowData = new Object[cellRows.length];
        Vector values = new Vector();
        Hashtable indexes = new Hashtable();
        boolean wide = false;
        byte[] byteRow = null;
        short[] shortRow = null;
        int rowLength = cellRows[0].length;
        for (int r = 0; r < cellRows.length; r++) {
            if (wide) {
                shortRow = new short[rowLength];
                rowData[r] = shortRow;
            } else {
                byteRow = new byte[rowLength];
                rowData[r] = byteRow;
            }
            int c = 0;
            while (true) {
                if (c >= rowLength) {
                    cellRows[r] = null;
                    break;
                }
                Integer value = new Integer(cellRows[r][c]);
                Integer index = (Integer) indexes.get(value);
                if (index == null) {
                    index = new Integer(values.size());
                    values.addElement(value);
                    indexes.put(value, index);
                    // More than 256 distinct values: restart this row with short storage
                    if (!wide && values.size() > 256) {
                        wide = true;
                        // Decrementing r makes the outer loop redo this row as a short[]. The new
                        // value is already in the table, so it gets the same index on the second
                        // pass, and cellRows[r] is cleared only once a row finishes.
                        r--;
                        break;
                    }
                }
                if (wide) {
                    shortRow[c] = index.shortValue();
                } else {
                    // Indexes 128 to 255 are stored as negative bytes, so a reader must mask with
                    // 0xFF to get them back.
                    byteRow[c] = index.byteValue();
                }
                c++;
            }
        }
        uniqueValues = new int[values.size()];
        for (int r = 0; r < values.size(); r++) {
            uniqueValues[r] = ((Integer) values.elementAt(r)).intValue();
        }
    }

    public MapView(LevelData level) {
        this.level = level;
        flags = null;
        flagBytes = null;
        screenChanged = true;
        bufferDirty = true;
        bufferGraphics = null;
        tileSet = Engine.instance.getTileSet();
        firstInstance = true;
        loadLevel();
    }

    public final void loadLevel() {
        try {
            tileWidth = level.tileSet.tileWidth;
            tileHeight = level.tileSet.tileHeight;
            layers = level.tileSet.getLayers();
            compressLayers();
            needsRebuild = false;
            // Only the first load after construction copies the tile set's images into the shared
            // static field; later direct loadLevel calls keep the ones already there.
            if (firstInstance) {
                tileImages = null;
                tileImages = level.tileSet.tileImages;
                firstInstance = false;
            }
            columns = level.cells[0].length;
            rows = level.cells.length;
            halfTileWidth = tileWidth >> 1;
            halfTileHeight = tileHeight >> 1;
            // The collision grid has two cells per tile in each direction, so a 30 by 20 tile map
            // gives a 60 by 40 flag grid.
            gridColumns = columns << 1;
            gridRows = rows << 1;
            loadFlags();
            ensureBuffer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getMapWidth() {
        if (level != null) {
            return level.width;
        }
        return BaseLayer.width;
    }

    public final int getMapHeight() {
        if (level != null) {
            return level.height;
        }
        return BaseLayer.height;
    }

    public final int toTileX(int x) {
        return x / tileWidth;
    }

    public final int toTileY(int y) {
        return y / tileHeight;
    }

    public final int toHalfTileX(int x) {
        return x / halfTileWidth;
    }

    public final int toHalfTileY(int y) {
        return y / halfTileHeight;
    }

    /**
     * Returns the smallest of minT and the TileMath.sweep results for each half-tile cell that
     * overlaps the box at px,py of size pw by ph and whose flag shares no bit with flagMask. With
     * no level it returns minT.
     */
    public final int sweepCollision(int px, int py, int pw, int ph, int movement, int vx, int vy, int minT, byte flagMask) {
        int bestT = minT;
        if (BaseLayer.level == null || level == null) {
            return bestT;
        }

        int leftPadding = 0;
        int rightPadding = 0;
        int topPadding = 0;
        int bottomPadding = 0;

        int startCol = toHalfTileX((short) px) - leftPadding;
        int startRow = toHalfTileY((short) py) - topPadding;
        // The end index adds one unless the edge falls exactly on a cell boundary: with 8-pixel
        // half tiles, px 4 and pw 16 give edge 20 and endCol 3. Cells in the range that the box
        // does not touch are skipped by the intersects test below.
        int endCol = toHalfTileX((short) (px + pw)) + (1 - (((px + pw) % halfTileWidth == 0) ? 1 : 0)) + rightPadding;
        int endRow = toHalfTileY((short) (py + ph)) + (1 - (((py + ph) % halfTileHeight == 0) ? 1 : 0)) + bottomPadding;

        if (startCol < 0) startCol = 0;
        if (startRow < 0) startRow = 0;
        if (endCol >= gridColumns) endCol = gridColumns - 1;
        if (endRow >= gridRows) endRow = gridRows - 1;

        for (int row = startRow; row <= endRow; row++) {
            int cellY = row * halfTileHeight;
            for (int col = startCol; col <= endCol; col++) {
                int cellX = col * halfTileWidth;
                int cellW = halfTileWidth;
                int cellH = halfTileHeight;

                if (!TileMath.intersects(cellX, cellY, cellW, cellH, px, py, pw, ph)) {
                    continue;
                }

                int sweepT = bestT;
                if ((flags[row][col] & flagMask) == 0) {
                    sweepT = TileMath.sweep(cellX, cellY, cellW, cellH, vx, vy, pw, ph, movement);
                }
                bestT = Math.min(sweepT, bestT);
            }
        }

        return bestT;
    }

    public final void ensureBuffer() {
        if (screenChanged) {
            // The buffer is at least one tile larger than the screen, plus one more when the
            // screen is not a whole number of tiles: 176 pixels with 16-pixel tiles gives 12
            // columns, and 180 gives 13.
            viewColumns = BaseLayer.width / tileWidth + 1;
            viewRows = BaseLayer.height / tileHeight + 1;
            if (BaseLayer.width % tileWidth != 0) viewColumns++;
            if (BaseLayer.height % tileHeight != 0) viewRows++;

            bufferWidth = viewColumns * tileWidth;
            bufferHeight = viewRows * tileHeight;
            buffer = null;
            buffer = Image.createImage(bufferWidth, bufferHeight);
            bufferGraphics = buffer.getGraphics();
            bufferDirty = true;
        }
    }

    public final void loadFlags() {
        try {
            if (level.tileSet != null) {
                // The flag file is chosen by the low four bits of the map id, so ids 0x03 and 0x23
                // both load 3.mc. If the tile set is null, flagBytes keeps its earlier value.
                int flagIndex = Engine.instance.getInfo().mapId & 0xF;
                flagBytes = level.tileSet.loadResource(flagIndex + ".mc");
            }
            flags = CollisionMap.build(flagBytes, gridRows, gridColumns);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Determines if a specific coordinate lies on a cell with flag bit 2 set.
     *
     * @param x the x-coordinate in pixels
     * @param y the y-coordinate in pixels
     * @param useHalfTile unused
     * @return true if the point lies within a marked cell; false otherwise
     */
    public final boolean isMarked(int x, int y, boolean useHalfTile) {
        int cellX = toHalfTileX(x);
        int cellY = toHalfTileY(y);
        // Points outside the grid are unmarked. A small negative x, closer to zero than one half
        // tile, divides to 0 and so reads column 0.
        if (cellX < 0 || cellX >= flags[0].length || cellY < 0 || cellY >= flags.length) {
            return false;
        }	
        if ((flags[cellY][cellX] & 0x02) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets flag bit 2 on the cells of a rectangular region.
     * The start is clamped to zero, the end to the grid's gridColumns and gridRows.
     */
    public final void markArea(int x, int y, int w, int h) {
        // The arguments are half-tile cell coordinates, not pixels, since they are clamped against
        // gridColumns and gridRows. A region wholly outside the grid, or of non-positive size,
        // marks nothing.
        int right = x + w;
        int bottom = y + h;
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (right > gridColumns) right = gridColumns;
        if (bottom >= gridRows) bottom = gridRows;

        for (int cx = x; cx < right; cx++) {
            for (int cy = y; cy < bottom; cy++) {
                flags[cy][cx] = (byte) (flags[cy][cx] | 2);
            }
        }
    }
}
