/*
 * Loads a sprite sheet from a stream and draws its frames. A constructor runs readHeader or
 * readFilteredHeader once, and the three-character tag picks one of two layouts: palette-indexed
 * frames, kept compressed and decoded on demand into ARGB 4444 pixel arrays, or an image-only
 * layout whose images are built while reading. draw fetches a frame through getFrame, which serves
 * decoded frames from a static least-recently-used cache shared by all sheets and keyed by
 * instanceId, then shifts for the anchor and paints. setBrighten, setDarken, setMask and
 * setGrayscale stage a palette transform that only packed sheets use and that is cleared after one
 * decode.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSheet {
   /**
    * Indexed by draw's trans for the DirectGraphics path; the Image path passes trans to
    * drawRegion unchanged.
    */
   public static final int[] transforms = new int[]{0, 16384, 8192, 24576, 8462, 90, 270, 8282};
   private int[][] palettes;
   public int[] frameInfo;
   private byte[][] frameData;
   private boolean packedPixels;
   public boolean imageOnly;
   private int bytesPerIndex = 1;
   public Image[] images;
   private static int instanceCounter = 0;
   /**
    * Joined with a frame number as instanceId << 16 | frame to form the cache key; the counter
    * wraps after 30000, and 30000 << 16 still fits in a positive int.
    */
   public int instanceId;
   private static Hashtable pixelCache = new Hashtable();
   /**
    * Cache keys, oldest first: getFrame moves a key to the end on each hit, and eviction removes
    * from index 0.
    */
   private static Vector cacheOrder = new Vector();
   private static int cacheSize = 0;
   /**
    * Limit on the summed sizeOf of cached frames, counted in array elements or image pixels, not
    * bytes.
    */
   private static int cacheLimit = 40000;
   private byte transformMode;
   private int transformValue;
   private int replaceValue;
   /**
    * Maps an Integer sheet id to a table of frame numbers that draw could not fetch.
    */
   public static Hashtable missingFrames = new Hashtable();
   public Vector visibleFrames = new Vector();

   public ImageSheet(InputStream stream) throws IOException {
      synchronized(pixelCache) {
         this.instanceId = instanceCounter++;
         if (instanceCounter > 30000) {
            instanceCounter = 0;
         }
      }

      DataInputStream input = new DataInputStream(stream);
      this.readHeader(input);
   }

   /**
    * Adds delta * 3 to each colour channel and leaves alpha alone; packArgb clamps, so
    * brighten(0xFF102030, 10) gives 0xFF2E3E4E.
    */
   public static final int brighten(int color, int delta) {
      int[] c = unpackArgb(color);
      c[1] += delta * 3;
      c[2] += delta * 3;
      c[3] += delta * 3;
      return packArgb(c[0], c[1], c[2], c[3]);
   }

   /**
    * Mirror of brighten: subtracts delta * 3 from each colour channel, clamped at 0.
    */
   public static final int darken(int color, int delta) {
      int[] c = unpackArgb(color);
      c[1] -= delta * 3;
      c[2] -= delta * 3;
      c[3] -= delta * 3;
      return packArgb(c[0], c[1], c[2], c[3]);
   }

   /**
    * Stores each frame once per sheet, using the string "sheetId_frame" to detect duplicates.
    */
   public static final void registerEntry(int sheetId, int frame) {
      if (!missingFrames.containsKey(new Integer(sheetId))) {
         Hashtable inner = new Hashtable();
         inner.put(sheetId + "_" + frame, new Integer(frame));
         missingFrames.put(new Integer(sheetId), inner);
         // sortValues runs only when a new frame number is added; a frame already recorded for the
         // sheet changes nothing.
         sortValues(sheetId, inner);
      } else {
         Hashtable map = (Hashtable)missingFrames.get(new Integer(sheetId));
         if (!map.containsKey(sheetId + "_" + frame)) {
            map.put(sheetId + "_" + frame, new Integer(frame));
            sortValues(sheetId, map);
         }
      }

   }

   public static final void sortValues(int i, Hashtable table) {
      Enumeration values = table.elements();
      int[] sorted = new int[table.size()];

      int n;
      for(n = 0; values.hasMoreElements(); sorted[n++] = ((Integer)values.nextElement()).intValue()) {
         ;
      }

      // Descending sort of a local copy; the result is not kept.
      for(n = 0; n < sorted.length; ++n) {
         for(int k = 0; k < sorted.length; ++k) {
            if (sorted[n] > sorted[k]) {
               int tmp = sorted[n];
               sorted[n] = sorted[k];
               sorted[k] = tmp;
            }
         }
      }

   }

   public final void draw(Graphics g, int frm, int x, int y, int trans, int anchor) {
      Object frame;
      if ((frame = this.getFrame(frm)) == null) {
         registerEntry(this.instanceId, frm);
      } else {
         // Frames are addressed modulo the frame count, as in getFrame, so all palette variants
         // share one size entry.
         int fw = this.frameInfo[frm % this.frameInfo.length];
         int cw = fw >> 10 & 1023;
         int ch = fw & 1023;
         // Transforms 4 and above swap width and height.
         if (trans < 4) {
            if ((anchor & Graphics.HCENTER) > 0) {
               x -= cw / 2;
            } else if ((anchor & Graphics.RIGHT) > 0) {
               x -= cw;
            }

            if ((anchor & Graphics.VCENTER) > 0) {
               y -= ch / 2;
            } else if ((anchor & Graphics.BOTTOM) > 0) {
               y -= ch;
            }
         } else {
            // With trans 4 or above, a 20 by 10 frame centred horizontally shifts x by ch / 2 = 5.
            if ((anchor & Graphics.HCENTER) > 0) {
               x -= ch / 2;
            } else if ((anchor & Graphics.RIGHT) > 0) {
               x -= ch;
            }

            if ((anchor & Graphics.VCENTER) > 0) {
               y -= cw / 2;
            } else if ((anchor & Graphics.BOTTOM) > 0) {
               y -= cw;
            }
         }

         // Decoded pixel arrays are drawn through DirectGraphics as ARGB 4444 data with a scan
         // length of cw; images go through the standard Graphics calls.
         if (frame instanceof short[]) {
            short[] pixels = (short[])frame;
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.drawPixels(pixels, true, 0, cw, x, y, cw, ch, transforms[trans], 4444);
         } else if (trans == 0) {
            g.drawImage((Image)frame, x, y, Graphics.TOP | Graphics.LEFT);
         } else {
            g.drawRegion((Image)frame, 0, 0, cw, ch, trans, x, y, Graphics.TOP | Graphics.LEFT);
         }

      }
   }

   public final int getWidth(int i) {
      int info = this.frameInfo[i % this.frameInfo.length];
      return info >> 10 & 1023;
   }

   public final int getHeight(int i) {
      int info = this.frameInfo[i % this.frameInfo.length];
      return info & 1023;
   }

   /**
    * Counts every palette variant of every frame, matching the frame numbering in getFrame.
    */
   public final int size() {
      return this.frameInfo.length * this.palettes.length;
   }

   /**
    * Mode 1; applyTransform reads the value at the next packed decode and then resets the mode to
    * 0.
    */
   public final void setBrighten(int delta) {
      this.transformMode = 1;
      this.transformValue = delta;
   }

   public final void setDarken(int delta) {
      this.transformMode = 2;
      this.transformValue = delta;
   }

   /**
    * Mode 3 ORs c into each palette colour.
    */
   public final void setMask(int c) {
      this.transformMode = 3;
      this.transformValue = c;
   }

   public final void setGrayscale() {
      this.transformMode = 5;
   }

   /**
    * Clamps each channel to 0..255 before packing, so callers can pass unbounded sums.
    */
   private static final int packArgb(int a, int r, int g, int b) {
      if (a > 255) {
         a = 255;
      }

      if (a < 0) {
         a = 0;
      }

      if (r > 255) {
         r = 255;
      }

      if (g > 255) {
         g = 255;
      }

      if (b > 255) {
         b = 255;
      }

      if (r < 0) {
         r = 0;
      }

      if (g < 0) {
         g = 0;
      }

      if (b < 0) {
         b = 0;
      }

      return a << 24 | r << 16 | g << 8 | b;
   }

   private static final int[] unpackArgb(int argb) {
      return new int[]{argb >> 24 & 255, argb >> 16 & 255, argb >> 8 & 255, argb & 255};
   }

   private static final int toGrayscale(int c) {
      int[] parts = unpackArgb(c);
      // Weights are per thousand and each term truncates on its own: r, g and b of 100 give 29 +
      // 58 + 11 = 98.
      int gray = parts[1] * 299 / 1000 + parts[2] * 587 / 1000 + parts[3] * 114 / 1000;
      parts[1] = gray;
      parts[2] = gray;
      parts[3] = gray;
      return packArgb(parts[0], parts[1], parts[2], parts[3]);
   }

   private Object getFrame(int i) {
      // A frame number past the frame count selects a palette: with 10 frames, frame 23 is frame 3
      // in palette 2.
      int frameIndex = i % this.frameInfo.length;
      int paletteIndex = i / this.frameInfo.length;
      // A transformed decode bypasses the cache, so the tinted pixels neither replace nor reuse
      // the plain cached copy.
      if (this.packedPixels && this.transformMode != 0) {
         return this.decodeFrame(paletteIndex, frameIndex);
      } else {
         Integer key = new Integer(this.instanceId << 16 | i);
         Object frame;
         if ((frame = pixelCache.get(key)) != null) {
            pixelCache.put(key, frame);
            // Moving the key to the end marks it as most recently used.
            cacheOrder.removeElement(key);
            cacheOrder.addElement(key);
            return frame;
         } else {
            frame = this.decodeFrame(paletteIndex, frameIndex);
            int frameSize = this.sizeOf(frame);
            synchronized(pixelCache) {
               // Evict least recently used entries until the new frame fits.
               while(cacheSize + frameSize > cacheLimit && pixelCache.size() > 0) {
                  Object oldestKey = cacheOrder.elementAt(0);
                  Object oldest = pixelCache.get(oldestKey);
                  cacheSize -= this.sizeOf(oldest);
                  pixelCache.remove(oldestKey);
                  cacheOrder.removeElementAt(0);
               }

               // For example, with cacheSize 39000 and frameSize 2000, oldest entries go until at
               // most 38000 remain. A frame larger than cacheLimit empties the cache and is still
               // stored, so cacheSize can exceed the limit.
               cacheSize += frameSize;
               pixelCache.put(key, frame);
               cacheOrder.addElement(key);
               return frame;
            }
         }
      }
   }

   /**
    * A short[] of 1200 and a 40 by 30 image both count as 1200.
    */
   private int sizeOf(Object o) {
      if (o == null) {
         return 0;
      } else if (o instanceof int[]) {
         return ((int[])o).length;
      } else if (o instanceof Image[]) {
         Image[] imageArray = (Image[])o;
         int total = 0;

         for(int k = 0; k < imageArray.length; ++k) {
            total += imageArray[k].getWidth() * imageArray[k].getHeight();
         }

         return total;
      } else {
         return o instanceof short[] ? ((short[])o).length : ((Image)o).getWidth() * ((Image)o).getHeight();
      }
   }

   private Object decodeFrame(int paletteIndex, int frameIndex) {
      int width = this.frameInfo[frameIndex] >> 10 & 1023;
      int height = this.frameInfo[frameIndex] & 1023;
      short[] pixels = new short[width * height];
      // Works on a copy so that a transform never changes the stored palette.
      int[] palette = new int[this.palettes[paletteIndex].length];
      System.arraycopy(this.palettes[paletteIndex], 0, palette, 0, this.palettes[paletteIndex].length);
      byte[] data = this.frameData[frameIndex];
      if (this.packedPixels && this.transformMode != 0) {
         palette = this.applyTransform(palette);
      }

      for(int k = 0; k < palette.length; ++k) {
         // Each palette entry is converted to ARGB 4444 and masked to 16 bits once, so the pixel
         // loop is a plain lookup.
         palette[k] = this.toArgb4444(palette[k]) & 0xFFFF;
      }

      int pos = 0;

      for(int row = 0; row < height; ++row) {
         for(int col = 0; col < width; ++col) {
            if (this.bytesPerIndex == 1) {
               pixels[pos] = (short)palette[data[pos] & 255];
               ++pos;
            } else {
               // Two-byte indices are big-endian: bytes 0x01 and 0x02 select palette entry 258.
               pixels[pos] = (short)palette[((data[pos * 2] & 255) << 8) + (data[pos * 2 + 1] & 255)];
               ++pos;
            }
         }
      }

      return pixels;
   }

   // Keeps the top four bits of each ARGB channel (ARGB 4444).
   private short toArgb4444(int c) {
      // For example, 0xFF8040C0 becomes 0xF84C.
      return (short)(((c >> 28 & 15) << 12) + ((c >> 20 & 15) << 8) + ((c >> 12 & 15) << 4) + (c >> 4 & 15));
   }

   /**
    * The three-byte tag sets the layout: PIE and PJE mark packed pixels, PJP and PJE use two-byte
    * palette indices, and PIM selects the image-only branch.
    */
   private void readHeader(DataInputStream input) throws IOException {
      char[] buf = new char[3];

      for(int i = 0; i < 3; ++i) {
         buf[i] = (char)input.read();
      }

      String format = new String(buf);
      if (!"PIM".equals(format)) {
         this.imageOnly = false;
         this.packedPixels = "PIE".equals(format) || "PJE".equals(format);
         this.bytesPerIndex = !"PJP".equals(format) && !"PJE".equals(format) ? 1 : 2;
         int paletteCount = input.readByte() & 255;
         this.palettes = new int[paletteCount][];

         for(int i = 0; i < paletteCount; ++i) {
            this.palettes[i] = this.readIntArray(input);
         }

         int count;
         // A count byte of 255 is an escape and the real count follows as a short, so 0xFF then
         // 300 gives 300 frames.
         if ((count = input.readByte() & 255) == 255) {
            count = input.readShort();
         }

         this.frameInfo = new int[count];
         this.frameData = new byte[count][];

         for(int i = 0; i < count; ++i) {
            this.readFrameAt(input, i);
         }
      } else {
         this.imageOnly = true;
         this.packedPixels = false;
         int nb = input.readUnsignedShort();
         byte[] b = new byte[nb];
         input.readFully(b);
         ByteArrayInputStream in = new ByteArrayInputStream(Unpacker.unpack(b));
         DataInputStream din = new DataInputStream(in);
         int num = din.readUnsignedByte();
         // In this layout frameInfo holds two ints per rectangle: x << 16 | y, then w << 16 | h.
         this.frameInfo = new int[num * 2];

         int i;
         for(i = 0; i < num; ++i) {
            int x = din.readUnsignedShort();
            int y = din.readUnsignedShort();
            int w = din.readUnsignedByte();
            int h = din.readUnsignedByte();
            this.frameInfo[i << 1] = x << 16 | y;
            this.frameInfo[(i << 1) + 1] = w << 16 | h;
         }

         din.close();
         int imageCount = input.readByte() & 255;
         i = input.readShort() & 0xFFFF;
         byte[] sharedHeader = new byte[i];
         input.readFully(sharedHeader);
         this.images = new Image[imageCount];

         // Each image gets the shared header inserted after its first 33 bytes.
         for(int k = 0; k < imageCount; ++k) {
            i = input.readShort() & 0xFFFF;
            // The chunk length includes the first 33 bytes. A 100-byte chunk with a 50-byte shared
            // block fills 150 bytes: the shared block lands at 33..82 and the last 67 chunk bytes
            // follow it.
            byte[] img = new byte[i + sharedHeader.length];
            input.readFully(img, 0, 33);
            System.arraycopy(sharedHeader, 0, img, 33, sharedHeader.length);
            input.readFully(img, 33 + sharedHeader.length, i - 33);
            this.images[k] = Image.createImage(img, 0, img.length);
         }
      }

   }

   public ImageSheet(InputStream stream, int[] frameIds) throws IOException {
      synchronized(pixelCache) {
         this.instanceId = instanceCounter++;
         if (instanceCounter > 30000) {
            instanceCounter = 0;
         }
      }

      DataInputStream input = new DataInputStream(stream);
      this.readFilteredHeader(input, frameIds);
   }

   /**
    * Clears cached frames for every sheet, not just this one.
    */
   public static final void clearCache() {
      pixelCache.clear();
      cacheOrder.removeAllElements();
      cacheSize = 0;
   }

   /**
    * Same layouts as readHeader, except that packed frames outside frameIds are parsed only to
    * move the stream forward.
    */
   private void readFilteredHeader(DataInputStream input, int[] frameIds) throws IOException {
      char[] version = new char[3];

      for(int i = 0; i < 3; ++i) {
         version[i] = (char)input.read();
      }

      String format = new String(version);
      if ("PIM".equals(format)) {
         this.imageOnly = true;
         this.packedPixels = false;
         int length = input.readUnsignedShort();
         byte[] nb = new byte[length];
         input.readFully(nb);
         ByteArrayInputStream in = new ByteArrayInputStream(Unpacker.unpack(nb));
         DataInputStream din = new DataInputStream(in);
         int num = din.readUnsignedByte();
         this.frameInfo = new int[num * 2];

         for(int i = 0; i < num; ++i) {
            int x = din.readUnsignedShort();
            int y = din.readUnsignedShort();
            int w = din.readUnsignedByte();
            int h = din.readUnsignedByte();
            this.frameInfo[i << 1] = x << 16 | y;
            this.frameInfo[(i << 1) + 1] = w << 16 | h;
         }

         din.close();
         int imageCount = input.readByte() & 255;
         int dataLength = input.readShort() & 0xFFFF;
         byte[] sharedHeader = new byte[dataLength];
         input.readFully(sharedHeader);
         this.images = new Image[imageCount];

         for(int k = 0; k < imageCount; ++k) {
            dataLength = input.readShort() & 0xFFFF;
            byte[] img = new byte[dataLength + sharedHeader.length];
            input.readFully(img, 0, 33);
            System.arraycopy(sharedHeader, 0, img, 33, sharedHeader.length);
            input.readFully(img, 33 + sharedHeader.length, dataLength - 33);
            this.images[k] = Image.createImage(img, 0, img.length);
         }
      } else {
         this.imageOnly = false;
         this.packedPixels = "PIE".equals(format) || "PJE".equals(format);
         this.bytesPerIndex = !"PJP".equals(format) && !"PJE".equals(format) ? 1 : 2;
         int paletteCount = input.readByte() & 255;
         this.palettes = new int[paletteCount][];

         for(int i = 0; i < paletteCount; ++i) {
            this.palettes[i] = this.readIntArray(input);
         }

         int count;
         if ((count = input.readByte() & 255) == 255) {
            count = input.readShort();
         }

         this.frameInfo = new int[count];
         this.frameData = new byte[count][];

         // Only the requested frames are kept; the others are read and dropped.
         for(int i = 0; i < count; ++i) {
            // Skipped frames keep a null frameData and a zero frameInfo entry; visibleFrames lists
            // the frames that were kept.
            if (this.containsInt(i, frameIds)) {
               this.readFrame(input, i, true);
               this.visibleFrames.addElement(new Integer(i));
            } else {
               this.readFrame(input, i, false);
            }
         }

         System.out.println(this.instanceId + "" + this.visibleFrames);
      }

   }

   /**
    * Linear scan, run once per frame while filtering.
    */
   public final boolean containsInt(int i, int[] values) {
      for(int k = 0; k < values.length; ++k) {
         if (i == values[k]) {
            return true;
         }
      }

      return false;
   }

   private void readFrame(DataInputStream input, int i, boolean pack) throws IOException {
      // The size field minus 6 is used as the length of the compressed payload read after the
      // fixed fields.
      int size = input.readInt() - 6;
      input.readFully(new byte[4]);
      byte flags = input.readByte();
      byte align = input.readByte();
      short dw = input.readShort();
      short dh = input.readShort();
      // A marker byte of 1 is followed by an extra int that is read and discarded.
      if (input.readByte() == 1) {
         input.readInt();
      }

      byte[] b = new byte[size];
      input.readFully(b);
      byte[] decompressed = Unpacker.unpack(b);
      // The payload is always read and unpacked so the stream stays aligned, but it is stored only
      // when pack is true.
      if (pack) {
         this.frameData[i] = decompressed;
         // Puts flags in bits 28..30, align in 20..27, width in 10..19 and height in 0..9; a 48 by
         // 32 frame with no flags or align gives 49184.
         this.frameInfo[i] = (flags & 7) << 28 | (align & 255) << 20 | (dw & 1023) << 10 | dh & 1023;
      }
   }

   /**
    * Reads a length int, skips four bytes, then reads that many ints.
    */
   private int[] readIntArray(DataInputStream input) throws IOException {
      int[] result = new int[input.readInt()];
      input.readFully(new byte[4]);

      for(int i = 0; i < result.length; ++i) {
         result[i] = input.readInt();
      }

      return result;
   }

   /**
    * Same parsing as readFrame, with the result always stored.
    */
   private void readFrameAt(DataInputStream input, int i) throws IOException {
      int size = input.readInt() - 6;
      input.readFully(new byte[4]);
      byte flags = input.readByte();
      byte align = input.readByte();
      short dw = input.readShort();
      short dh = input.readShort();
      if (input.readByte() == 1) {
         input.readInt();
      }

      byte[] b = new byte[size];
      input.readFully(b);
      byte[] decompressed = Unpacker.unpack(b);
      this.frameData[i] = decompressed;
      this.frameInfo[i] = (flags & 7) << 28 | (align & 255) << 20 | (dw & 1023) << 10 | dh & 1023;
   }

   private int[] applyTransform(int[] palette) {
      int[] result = new int[palette.length];

      for(int i = 0; i < result.length; ++i) {
         switch(this.transformMode) {
         case 1:
            result[i] = brighten(palette[i], this.transformValue);
            break;
         case 2:
            result[i] = darken(palette[i], this.transformValue);
            break;
         case 3:
            result[i] = palette[i] | this.transformValue;
            break;
         case 4:
            // Mode 4 swaps exact matches of transformValue for replaceValue and copies every other
            // colour.
            if (palette[i] == this.transformValue) {
               result[i] = this.replaceValue;
            } else {
               result[i] = palette[i];
            }
            break;
         case 5:
            result[i] = toGrayscale(palette[i]);
         }
      }

      // Resetting the mode makes each staged transform apply to a single decode.
      this.transformMode = 0;
      return result;
   }
}
