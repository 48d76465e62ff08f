// Stand-in: a marker.
package com.e1c.annotations;

public @interface ParametersAreNonnullByDefault {
}
