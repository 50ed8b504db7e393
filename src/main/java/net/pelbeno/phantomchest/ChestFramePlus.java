/*
 * Holds the mod id and the shared logger that the other classes log through.
 */
package net.pelbeno.phantomchest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChestFramePlus {
    public static final String MOD_ID = "chest-frame-plus";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private ChestFramePlus() {
    }
}
