/*
 * Exposes a custom permission name as a compile-time string constant, grouped under a nested
 * class.
 */
package org.pelrilor;

public final class Manifest {
    public static final class permission {
        /**
         * A compile-time constant, so referencing code gets this value copied in at compile time.
         */
        public static final java.lang.String MAPS_RECEIVE="org.pelrilor.permission.MAPS_RECEIVE";
    }
}
