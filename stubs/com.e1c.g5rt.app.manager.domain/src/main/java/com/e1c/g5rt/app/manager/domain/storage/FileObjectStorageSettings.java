// Stand-in: a plain value, its accessors named as its callers call them.
package com.e1c.g5rt.app.manager.domain.storage;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.nio.file.Path;

public record FileObjectStorageSettings(String getLocation) implements IObjectStorageSettings {
	public static Path getApplicationStoragesDirectory(Path dataDirectory, G5ApplicationId applicationId) {
		return dataDirectory.resolve("objects").resolve(applicationId.toString());
	}
}
