/*
 * Declares an empty package-private interface that carries the ParametersAreNonnullByDefault
 * annotation.
 */
package com.e1c.g5rt.server.service.objectstore.internal;

import com.e1c.annotations.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
interface ObjectStoreDefaults {
}
