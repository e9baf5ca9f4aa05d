/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.cynerel.ImpossibleKart;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.cynerel.ImpossibleKart.permission.C2D_MESSAGE";
    }
}
