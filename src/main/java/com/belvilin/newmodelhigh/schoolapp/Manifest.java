/*
 * Declares the package's cloud-to-device message permission name as a string constant.
 */
package com.belvilin.newmodelhigh.schoolapp;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.belvilin.newmodelhigh.schoolapp.permission.C2D_MESSAGE";
    }
}
