/*
 * Holds this app's C2D_MESSAGE permission name as a string constant.
 */
package com.norvatra.htftvipbettingtips1;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.norvatra.htftvipbettingtips1.permission.C2D_MESSAGE";
    }
}
