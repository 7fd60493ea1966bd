package unnamed;

public final class LcgRandom {
   private long seed;

   public LcgRandom() {
      this(System.currentTimeMillis());
   }

   public LcgRandom(long seed) {
      this.setSeed(seed);
   }

   public final synchronized void setSeed(long seed) {
      this.seed = (seed ^ 25214903917L) & 281474976710655L;
   }

   public final synchronized int next(int i) {
      // Same multiplier, increment and 48-bit mask as java.util.Random; next(i) returns the top i
      // state bits.
      this.seed = (this.seed * 25214903917L + 11L) & 281474976710655L;
      return (int)(this.seed >>> 48 - i);
   }

   public final int nextInt() {
      return this.next(32);
   }
}
