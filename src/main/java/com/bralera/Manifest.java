/*
 * Holds the app's Maps receive permission name as a constant.
 */
package com.bralera;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.bralera.permission.MAPS_RECEIVE";
    }
}
