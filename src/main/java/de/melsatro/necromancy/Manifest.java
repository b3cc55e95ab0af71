/*
 * Holds the app's custom permission names as string constants, each prefixed with the package
 * name.
 */
package de.melsatro.necromancy;

public final class Manifest {
    public final static class permission {
        public static final java.lang.String C2D_MESSAGE = "de.melsatro.necromancy.permission.C2D_MESSAGE";
        public static final java.lang.String MAPS_RECEIVE = "de.melsatro.necromancy.permission.MAPS_RECEIVE";
    }
}
