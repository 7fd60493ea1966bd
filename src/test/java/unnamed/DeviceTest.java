/*
 * Checks that LcgRandom yields the same ints as java.util.Random from the same seed, and that
 * DeviceConfig.getPlatform falls back to a fixed model name when the microedition.platform
 * property is absent.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class DeviceTest {
    @Test
    public void lcgRandomGivesJavaUtilRandomsNumbers() {
        LcgRandom lcg = new LcgRandom(20261217L);
        Random random = new Random(20261217L);
        for (int i = 0; i < 5; i++) {
            assertEquals(random.nextInt(), lcg.nextInt());
        }
    }

    @Test
    public void platformFallsBackToTheSecondModel() {
        String platform = System.getProperty("microedition.platform");
        System.clearProperty("microedition.platform");
        try {
            assertEquals("Nokia5310XM", DeviceConfig.getPlatform());
        } finally {
            // Restores the property only if it was set, leaving the run as it found it.
            if (platform != null) {
                System.setProperty("microedition.platform", platform);
            }
        }
    }
}
