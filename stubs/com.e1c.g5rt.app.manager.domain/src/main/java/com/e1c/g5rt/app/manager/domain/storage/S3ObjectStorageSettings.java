// Stand-in: a plain value, its accessors named as its callers call them.
package com.e1c.g5rt.app.manager.domain.storage;

import java.net.URI;

public record S3ObjectStorageSettings(URI getEndpoint, String getRegion, String getBucket, String getAccessKeyId,
		String getSecretKeyId, String getPrefix, int getRequestPerSecond) implements IObjectStorageSettings {
}
