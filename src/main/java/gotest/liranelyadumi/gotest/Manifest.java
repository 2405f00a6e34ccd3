/*
 * Holds the app-specific C2D_MESSAGE permission name as a string constant.
 */
package gotest.liranelyadumi.gotest;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "gotest.liranelyadumi.gotest.permission.C2D_MESSAGE";
    }
}
