package com.soldavia.tool.mphone_so;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the board's native GPIO library (libmphone_gpio), which this host lacks: the pin
 * levels written are kept in memory and read back.
 */
@Implements(MphoneGpio.class)
public class ShadowMphoneGpio {
    static final Map<Integer, Integer> LEVELS = new HashMap<>();
    static boolean initialised;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int ntimes_gpio_init() {
        initialised = true;
        LEVELS.clear();
        return 0;
    }

    @Implementation
    protected static int ntimes_writegpio(int func, int gpioNub, int level) {
        if (!initialised) {
            return -1;
        }
        LEVELS.put(gpioNub, level);
        return 0;
    }

    @Implementation
    protected static int ntimes_readgpio(int gpioNub) {
        Integer level = LEVELS.get(gpioNub);
        return level == null ? 0 : level;
    }
}
