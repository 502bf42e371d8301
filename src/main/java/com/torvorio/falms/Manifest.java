package com.torvorio.falms;

public final class Manifest {
    /**
     * Holds permission name strings scoped under this app's package name.
     */
    public static final class permission {
        /**
         * Permission to be used by C2D
         */
        public static final String C2D_MESSAGE = "com.torvorio.falms.permission.C2D_MESSAGE";
    }
}
