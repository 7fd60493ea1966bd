// Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves: only what ImageSheet calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws ARGB 4444 pixels as an RGB image: MicroEmulator's Graphics.drawRGB ignores the translation
 * and blends no alpha. A manipulation is the sum of the flips (applied
 * first) and a clockwise rotation of 90, 180 or 270 degrees, as ImageSheet.transforms uses them.
 */
public class DirectGraphics {
    private static final int FLIP_HORIZONTAL = 8192;
    private static final int FLIP_VERTICAL = 16384;
    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
            int width, int height, int manipulation, int format) {
        int rotation = manipulation & ~(FLIP_HORIZONTAL | FLIP_VERTICAL);
        boolean turned = rotation == 90 || rotation == 270;
        int outWidth = turned ? height : width;
        int[] rgb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = pixels[offset + row * scanlength + col];
                // Each 4-bit channel n becomes n * 17, so 0xF gives 0xFF.
                int argb = (p >> 12 & 15) * 17 << 24 | (p >> 8 & 15) * 17 << 16 | (p >> 4 & 15) * 17 << 8 | (p & 15) * 17;
                if (!transparency) argb |= 0xFF000000;
                int sx = (manipulation & FLIP_HORIZONTAL) != 0 ? width - 1 - col : col;
                int sy = (manipulation & FLIP_VERTICAL) != 0 ? height - 1 - row : row;
                int dx = sx, dy = sy;
                if (rotation == 90) {
                    dx = height - 1 - sy;
                    dy = sx;
                } else if (rotation == 180) {
                    dx = width - 1 - sx;
                    dy = height - 1 - sy;
                } else if (rotation == 270) {
                    dx = sy;
                    dy = width - 1 - sx;
                }
                rgb[dy * outWidth + dx] = argb;
            }
        }
        graphics.drawImage(Image.createRGBImage(rgb, outWidth, turned ? width : height, true), x, y,
                Graphics.TOP | Graphics.LEFT);
    }
}
