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

   public final synchronized int next(int bits) {
      // Same multiplier, increment and 48-bit mask as java.util.Random; next(bits) returns that
      // many top state bits.
      this.seed = (this.seed * 25214903917L + 11L) & 281474976710655L;
      return (int)(this.seed >>> 48 - bits);
   }

   public final int nextInt() {
      return this.next(32);
   }
}
