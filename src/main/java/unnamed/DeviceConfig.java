package unnamed;

import java.util.Hashtable;

public class DeviceConfig {
    public static int slotCount = 7;
    public static int cacheSize = 80;
    public static int mode = 0;
    public static Animation[] idleAnimations;
    public static Animation[] actionAnimations;
    public static Hashtable cache;
    public static SpriteSheet spriteSheet;
    public static int index;
    public static int count;
    public static int maxItems;
    public static int level;
    public static int maxVisible;
    public static int offset;
    public static int difficulty;
    public static int rounds;
    public static int multiplier;


    static {
        // These defaults are set once when the class loads, and every field is shared across the
        // program.
        cache = new Hashtable();
        maxItems = 15;
        level = 2;
        // EntityLayer shows at most this many type-1 entities at once.
        maxVisible = 20;
        offset = 0;
        difficulty = 2;
        rounds = 10;
        multiplier = 1;
    }

    public static final void setDifficulty(int difficulty) {
        // The value is stored as given, with no range check.
        DeviceConfig.difficulty = difficulty;
    }

    /**
     * Devuelve una etiqueta fija.
     *
     * @return la etiqueta.
     */
    public static final String getTag() {
        return "CCCCABKK";
    }

    /**
     * Devuelve el primer nombre de modelo fijo.
     *
     * @return el nombre del modelo.
     */
    public static final String getFirstModel() {
        return "Nokia7370";
    }

    /**
     * Devuelve el segundo nombre de modelo fijo.
     *
     * @return el nombre del modelo.
     */
    public static final String getSecondModel() {
        return "Nokia5310XM";
    }

    /**
     * Devuelve la plataforma del móvil, tomada de la propiedad
     * "microedition.platform". En el caso de no estar disponible se devuelve el modelo
     * de getSecondModel().
     *
     * @return Valor de la plataforma del dispositivo.
     */
    public static final String getPlatform() {
        String p = System.getProperty("microedition.platform");
        if (p == null) p = getSecondModel();
        return p;
    }

    public static final String getVersion() {
        return "3.1.0";
    }

    public DeviceConfig() {
    }
}
