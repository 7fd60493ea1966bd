/*
 * Holds a set of image frames and draws them on a MIDP Graphics. PNG data, and JPEG data in the
 * one-argument constructor, becomes a single frame. Other data is parsed by ImageSheet: when that
 * sheet reports imageOnly, its frame table is repacked into packedFrames and the reader is
 * dropped; otherwise drawing and size queries stay delegated to it. Every draw method funnels into
 * drawAligned, which resolves the anchor itself.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {
    public Image[] frames;
    /**
     * One long per frame: bits 48-63 hold x, with bits 62-63 selecting the entry in frames; bits
     * 32-47 hold y, bits 16-31 width and bits 0-15 height.
     */
    public long[] packedFrames;
    public int frameCount;
    public ImageSheet reader;

    public SpriteSheet(byte[] bs) throws IOException {
        // The first four bytes are compared with the PNG signature and a JPEG JFIF header, and
        // either one is decoded directly by the platform.
        if (bs[0] == -119 && bs[1] == 80 && bs[2] == 78 && bs[3] == 71
                || bs[0] == -1 && bs[1] == -40 && bs[2] == -1 && bs[3] == -32) {
            Image image = Image.createImage(bs, 0, bs.length);
            initFromImage(image, image.getWidth(), image.getHeight(), 1, 1);
            return;
        }
        reader = new ImageSheet(new ByteArrayInputStream(bs));
        if (reader.imageOnly) {
            unpackFrames(reader);
            reader = null;
        }
    }

    public final void initFromImage(Image image, int width, int height, int cols, int rows) {
        frames = new Image[1];
        frames[0] = image;
        frameCount = cols * rows;
        packedFrames = new long[frameCount];
        long tileW = width;
        long tileH = height;
        for (int i = 0; i < frameCount; i++) {
            // Frames are laid out with rows as the stride. For the 1 by 1 call in the
            // constructors, the single frame sits at 0,0, and a 40 by 30 image packs to (40 << 16)
            // | 30.
            long x = (i % rows) * tileW;
            long y = (i / rows) * tileH;
            packedFrames[i] = x << 48 | y << 32 | tileW << 16 | tileH;
        }
    }

    public SpriteSheet(byte[] bs, int[] colors) throws IOException {
        if (bs[0] == -119 && bs[1] == 80 && bs[2] == 78 && bs[3] == 71) {
            Image image = Image.createImage(bs, 0, bs.length);
            initFromImage(image, image.getWidth(), image.getHeight(), 1, 1);
            return;
        }
        reader = new ImageSheet(new ByteArrayInputStream(bs), colors);
        if (reader.imageOnly) {
            unpackFrames(reader);
            reader = null;
        }
    }

    /**
     * Unlike the constructors, this always parses through ImageSheet with the palette and does not
     * check for an image header.
     */
    public final void load(byte[] bs, int[] colors) throws IOException {
        reader = new ImageSheet(new ByteArrayInputStream(bs), colors);
        if (reader.imageOnly) {
            unpackFrames(reader);
            reader = null;
        }
    }

    public final void draw(Graphics g, int frame, int x, int y) {
        drawAligned(g, frame, x, y, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawAnchored(Graphics g, int frame, int x, int y, int align) {
        drawAligned(g, frame, x, y, align, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawWithAnchor(Graphics g, int frame, int x, int y, int align, boolean alt) {
        if (alt) {
            drawAligned(g, frame, x, y, align, Graphics.TOP | Graphics.RIGHT);
            return;
        } else {
            drawAligned(g, frame, x, y, align, Graphics.TOP | Graphics.LEFT);
            return;
        }
    }

    public final void drawAligned(Graphics g, int frame, int x, int y, int transform, int anchor) {
        long packed = 0;
        int x2 = x;
        int y2 = y;
        int sheetIndex = 0;
        int startX = 0;
        short startY = 0;
        short frameW = 0;
        short frameH = 0;
        Image img = null;

        if (reader != null) {
            try {
                // Any exception from the reader is swallowed, and nothing is drawn.
                reader.draw(g, frame, x, y, transform, anchor);
                return;
            } catch (Exception e) {
                return;
            }
        }

        packed = packedFrames[frame];
        startX = (short) (packed >> 48);
        // The two high bits of the x field pick one of up to four images; the remaining 14 bits
        // are the x offset within it.
        sheetIndex = startX >> 14 & 3;
        startX &= 0x3FFF;
        startY = (short) (packed >> 32);
        frameW = (short) (packed >> 16);
        frameH = (short) packed;

        // MIDP transforms 0 to 3 keep the frame's orientation, while 4 to 7 turn it a quarter
        // turn, so height is used horizontally and width vertically. With a 20 by 10 frame and
        // HCENTER|BOTTOM at 100,50, transform 0 gives 90,40 and transform 5 gives 95,30.
        if (transform < 4) {
            // HCENTER is tested before RIGHT, and VCENTER before BOTTOM, so when both bits are set
            // the centring wins.
            if ((anchor & Graphics.HCENTER) > 0) {
                x2 -= frameW / 2;
            } else if ((anchor & Graphics.RIGHT) > 0) {
                x2 -= frameW;
            }
            if ((anchor & Graphics.VCENTER) > 0) {
                y2 -= frameH / 2;
            } else if ((anchor & Graphics.BOTTOM) > 0) {
                y2 -= frameH;
            }
        } else {
            if ((anchor & Graphics.HCENTER) > 0) {
                x2 -= frameH / 2;
            } else if ((anchor & Graphics.RIGHT) > 0) {
                x2 -= frameH;
            }
            if ((anchor & Graphics.VCENTER) > 0) {
                y2 -= frameW / 2;
            } else if ((anchor & Graphics.BOTTOM) > 0) {
                y2 -= frameW;
            }
        }
        img = frames[sheetIndex];
        drawRegion(g, img, frame, startX, startY, frameW, frameH, transform, x2, y2);
    }

    public final int getFrameCount() {
        if (reader != null) {
            return reader.size();
        }
        return frameCount;
    }

    public final int getWidth(int frame) {
        if (frame < 0) {
            return 0;
        }
        if (reader != null) {
            return reader.getWidth(frame);
        }
        return (int) (packedFrames[frame] >> 16 & 65535L);
    }

    public final int getHeight(int frame) {
        if (frame < 0) {
            return 0;
        }
        if (reader != null) {
            return reader.getHeight(frame);
        }
        return (int) (packedFrames[frame] & 65535L);
    }

    public final void drawRegion(Graphics g, Image img, int frame, int sx, int sy, int w, int h, int transform, int x, int y) {
        // The anchor is always top-left here because drawAligned has already shifted x and y; the
        // frame argument is not used.
        g.drawRegion(img, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * ImageSheet's frameInfo has two ints per frame, x<<16|y then w<<16|h, which are merged into
     * one long each; a trailing odd int is ignored.
     */
    private void unpackFrames(ImageSheet sheet) {
        frames = sheet.images;
        int[] raw = sheet.frameInfo;
        frameCount = raw.length >> 1;
        packedFrames = new long[frameCount];
        for (int i = 0; i < frameCount; i++) {
            long rawX = raw[i << 1] >> 16 & 65535;
            long rawY = raw[i << 1] & 65535;
            long w = raw[(i << 1) + 1] >> 16 & 65535;
            long h = raw[(i << 1) + 1] & 65535;
            packedFrames[i] = rawX << 48 | rawY << 32 | w << 16 | h;
        }
    }
}
