package unnamed;

public final class RenderFlags {
    /** When set, EntityLayer paints nothing and skips its entities. */
    public static boolean hideEntities;
}
