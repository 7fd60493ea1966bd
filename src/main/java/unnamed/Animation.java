package unnamed;

/** An animation of the device's idle and action sets; DeviceConfig only holds references to it. */
public final class Animation {
}
