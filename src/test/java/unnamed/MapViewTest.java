package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class MapViewTest {
    private final MapView map = Started.game().map;

    @Test
    public void compressionMovesToShortRowsPast256Values() throws Exception {
        // 17 by 17 cells whose two grid layers hold the row and the column: 289 distinct values,
        // the 257th in row 15. (0.mc is smaller than this level's grid, so loadFlags reports it.)
        StringBuffer text = new StringBuffer("9 16 16 17 17 2 0");
        for (int layer = 0; layer < 2; layer++) {
            for (int r = 0; r < 17; r++) {
                for (int c = 0; c < 17; c++) {
                    text.append(' ').append(layer == 0 ? r : c);
                }
            }
        }
        text.append(" 0 0");
        LevelData level = new LevelData(new ByteArrayInputStream(text.toString().getBytes()));
        // MapView shares its tile images through a static: the running game's stay in place.
        level.tileSet.tileImages = MapView.tileImages;
        MapView wide = new MapView(level);
        assertEquals(289, wide.uniqueValues.length);
        assertTrue(wide.rowData[14] instanceof byte[]);
        for (int r = 15; r < 17; r++) {
            short[] row = (short[]) wide.rowData[r];
            for (int c = 0; c < 17; c++) {
                assertEquals(r << 8 | c, wide.uniqueValues[row[c]]);
            }
        }
    }

    @Test
    public void flagsComeFromTheLevelsMcFile() {
        assertEquals(22, map.flags.length);
        assertEquals(0, map.flags[1][5]);
        assertEquals(1, map.flags[2][5]);
        // The table, marked in 0.mc, and the floor beside it.
        assertTrue(map.isMarked(40, 50, false));
        assertFalse(map.isMarked(40, 66, false));
    }

    @Test
    public void bufferCoversAScreenWiderThanItIsTall() {
        int width = BaseLayer.width;
        int height = BaseLayer.height;
        BaseLayer.width = 240;
        BaseLayer.height = 176;
        try {
            map.ensureBuffer();
            assertEquals(256, map.bufferWidth);
            assertEquals(192, map.bufferHeight);
        } finally {
            BaseLayer.width = width;
            BaseLayer.height = height;
        }
    }

    @Test
    public void markAreaReachesTheFarEndOfTheGrid() {
        assertFalse(map.isMarked(160, 160, false));
        map.markArea(20, 20, 4, 4);
        assertTrue(map.isMarked(160, 160, false));
        assertTrue(map.isMarked(175, 175, false));
    }

    @Test
    public void sweepPassesMaskedCellsAndCellsBehindTheBox() {
        // Down into the table's marked cells (y 48 to 64): they stop a walker, not a mask that
        // takes marked cells as passable too.
        assertEquals(2, map.sweepCollision(40, 36, 16, 16, 1, 40, 30, 6, (byte) 1));
        assertEquals(6, map.sweepCollision(40, 36, 16, 16, 1, 40, 30, 6, (byte) 3));
        // A box inside the left wall may leave it to the right, but goes no further left.
        assertEquals(4, map.sweepCollision(14, 80, 16, 16, 3, 10, 80, 4, (byte) 1));
        assertEquals(0, map.sweepCollision(6, 80, 16, 16, 2, 10, 80, 4, (byte) 1));
    }
}
