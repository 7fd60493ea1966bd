package unnamed;

/** One grid layer of the level: a tile id a cell, -1 where there is none. */
public final class TileLayer {
    public int[][] cells;

    public TileLayer(int[][] cells) {
        this.cells = cells;
    }
}
