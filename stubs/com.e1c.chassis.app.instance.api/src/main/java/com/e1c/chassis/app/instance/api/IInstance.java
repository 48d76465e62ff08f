// Stand-in: the host hands it in.
package com.e1c.chassis.app.instance.api;

import java.nio.file.Path;

public interface IInstance {
	Path getDataDirectory();
}
