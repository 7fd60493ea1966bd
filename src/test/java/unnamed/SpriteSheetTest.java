/*
 * Loads resources through the running game's TileSet and checks how SpriteSheet reads each kind: a
 * PNG as one frame, a palette sheet as one frame set per palette, a PIM sheet cut from a single
 * image, and a load that keeps only chosen frames. drawn paints a frame at the origin of a fresh
 * 32 by 32 image and reads one pixel back, so a frame must fit that size.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteSheetTest {
    private static byte[] resource(String name) throws Exception {
        return Started.game().getTileSet().loadResource(name);
    }

    private static int drawn(SpriteSheet sheet, int frame, int x, int y) {
        // A new mutable image starts filled with white, so a pixel the frame leaves transparent
        // reads as white.
        Image image = Image.createImage(32, 32);
        sheet.draw(image.getGraphics(), frame, 0, 0);
        return Started.pixel(image, x, y);
    }

    @Test
    public void pngIsOneFrame() throws Exception {
        SpriteSheet sheet = new SpriteSheet(resource("three.png"));
        assertEquals(1, sheet.getFrameCount());
        assertEquals(3, sheet.getWidth(0));
        assertEquals(1, sheet.getHeight(0));
        assertEquals(0x0000FF, drawn(sheet, 0, 1, 0));
    }

    @Test
    public void paletteSheetHasAFrameSetPerPaletteAndRecoloursOneDecode() throws Exception {
        SpriteSheet sheet = new SpriteSheet(resource("0.sprites"));
        // Three frames in two palettes; frame 5 is frame 2, the 8 by 6 hat, in the second palette.
        assertEquals(6, sheet.getFrameCount());
        assertEquals(16, sheet.getHeight(0));
        assertEquals(8, sheet.getWidth(5));
        assertEquals(6, sheet.getHeight(5));
        // The body: blue in the first palette, green in the second, grey once after setGrayscale.
        assertEquals(0x2255DD, drawn(sheet, 0, 6, 10));
        assertEquals(0x22AA33, drawn(sheet, 3, 6, 10));
        // setGrayscale touches only the next decode: the first draw after it is grey, the one
        // after is blue again.
        sheet.reader.setGrayscale();
        assertEquals(0x555555, drawn(sheet, 0, 6, 10));
        assertEquals(0x2255DD, drawn(sheet, 0, 6, 10));
    }

    @Test
    public void pimSheetCutsItsFramesFromTheImage() throws Exception {
        SpriteSheet sheet = new SpriteSheet(resource("0.tiles"));
        // A PIM sheet leaves reader null, unlike the palette sheet whose reader is recoloured
        // above.
        assertNull(sheet.reader);
        assertEquals(6, sheet.getFrameCount());
        assertEquals(16, sheet.getWidth(2));
        assertEquals(32, sheet.getHeight(2));
        // The pillar's dark edge, then its face.
        assertEquals(0x643C19, drawn(sheet, 2, 0, 10));
        assertEquals(0x8C5A28, drawn(sheet, 2, 8, 10));
    }

    @Test
    public void filteredLoadKeepsOnlyTheFramesAskedFor() throws Exception {
        SpriteSheet sheet = new SpriteSheet(resource("0.sprites"), new int[] {1});
        // Frames not asked for keep their indexes but report a width of 0, so frame 1 is still
        // frame 1.
        assertEquals(0, sheet.getWidth(0));
        assertEquals(16, sheet.getWidth(1));
        assertEquals(0, sheet.getWidth(2));
        assertEquals(0x2255DD, drawn(sheet, 1, 4, 10));
    }
}
