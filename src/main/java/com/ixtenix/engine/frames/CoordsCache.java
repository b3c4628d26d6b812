/*
 * Holds two process-wide maps keyed by the id passed in, which the add-on code builds as
 * frameFile/addOnId: coords for the x, y, z default triple and values for every parsed field.
 * loadCoords treats a null coords entry as a miss.
 */
package com.ixtenix.engine.frames;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches the coordinate data read for add-on animations, keyed by animation
 * path.
 */
public final class CoordsCache {

    public static Map<String, float[]> coords = new HashMap<String, float[]>();
    public static Map<String, float[]> values = new HashMap<String, float[]>();

    public static float[] getCoords(String moduleId) {
        return coords.get(moduleId);
    }

    public static void putCoords(String moduleId, float[] coordsData) {
        coords.put(moduleId, coordsData);
    }

    public static float[] getValues(String moduleId) {
        return values.get(moduleId);
    }

    public static void putValues(String moduleId, float[] valuesData) {
        values.put(moduleId, valuesData);
    }
}
