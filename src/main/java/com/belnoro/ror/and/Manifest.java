/*
 * Exposes one permission-name string constant, nested in a holder class named permission.
 */
package com.belnoro.ror.and;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.wegames.ror.th.and.permission.C2D_MESSAGE";
    }
}
