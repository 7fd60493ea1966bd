package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A level read from its text file: whole numbers apart, with '#' starting a comment that runs to
 * the end of the line. In order: map id, tile width and height, columns and rows; the counts of
 * grid layers and of record layers; the grid layers, each a tile id a cell (-1 for none); the
 * record layers, each a count of records and the records, tile id, x, y and group (tile id -1
 * places the group); the count of tile groups, each a count of rows and the rows, tile id, dx and
 * dy; the count of entities, each type, x, y, layer, frame, parent (index of an earlier entity, or
 * -1) and pinned (1 or 0).
 */
public final class LevelData {
    public TileMap map = new TileMap();
    public TileSet tileSet;
    /** The floor layer's grid, rows by columns. */
    public int[][] cells;
    public int width;
    public int height;
    public int mapId;
    public Vector entities = new Vector();
    private InputStream in;

    public LevelData(InputStream in) throws IOException {
        this.in = in;
        mapId = next();
        int tileWidth = next();
        int tileHeight = next();
        int columns = next();
        int rows = next();
        width = columns * tileWidth;
        height = rows * tileHeight;
        map.layerStride = height;
        TileLayer[] grids = new TileLayer[next()];
        map.layers = new short[grids.length + next()][];
        short[] records = new short[rows * columns * 4];
        for (int layer = 0; layer < grids.length; layer++) {
            int count = 0;
            int[][] grid = new int[rows][columns];
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    grid[r][c] = next();
                    if (grid[r][c] >= 0) {
                        records[count++] = (short) grid[r][c];
                        records[count++] = (short) (c * tileWidth);
                        records[count++] = (short) (r * tileHeight);
                        records[count++] = 0;
                    }
                }
            }
            grids[layer] = new TileLayer(grid);
            map.layers[layer] = new short[count];
            System.arraycopy(records, 0, map.layers[layer], 0, count);
        }
        for (int layer = grids.length; layer < map.layers.length; layer++) {
            map.layers[layer] = readShorts(next() * 4);
        }
        for (int n = next(); n > 0; n--) {
            short[][] group = new short[next()][];
            for (int r = 0; r < group.length; r++) {
                group[r] = readShorts(3);
            }
            map.tileGroups.addElement(group);
        }
        for (int n = next(); n > 0; n--) {
            Entity entity = new Entity();
            entity.type = next();
            entity.x = next();
            entity.y = next();
            entity.layer = next();
            entity.frame = next();
            int parent = next();
            entity.parent = parent < 0 ? null : (Entity) entities.elementAt(parent);
            entity.pinned = next() == 1;
            entities.addElement(entity);
        }
        in.close();
        cells = grids[0].cells;
        tileSet = new TileSet(tileWidth, tileHeight, grids);
    }

    /** A new int[rows][columns] at each call, each cell the layers' values a byte each, layer 0 highest. */
    public final int[][] collectRows(TileLayer[] layers) {
        int[][] rows = new int[cells.length][cells[0].length];
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                for (int layer = 0; layer < layers.length; layer++) {
                    rows[r][c] = rows[r][c] << 8 | layers[layer].cells[r][c] & 255;
                }
            }
        }
        return rows;
    }

    private short[] readShorts(int count) throws IOException {
        short[] values = new short[count];
        for (int i = 0; i < count; i++) {
            values[i] = (short) next();
        }
        return values;
    }

    private int next() throws IOException {
        int c;
        boolean comment = false;
        while ((c = in.read()) != -1 && (comment || c <= ' ' || c == '#')) {
            if (c == '#') {
                comment = true;
            } else if (c == '\n') {
                comment = false;
            }
        }
        boolean negative = c == '-';
        if (negative) {
            c = in.read();
        }
        int value = 0;
        for (; c >= '0' && c <= '9'; c = in.read()) {
            value = value * 10 + c - '0';
        }
        return negative ? -value : value;
    }
}
