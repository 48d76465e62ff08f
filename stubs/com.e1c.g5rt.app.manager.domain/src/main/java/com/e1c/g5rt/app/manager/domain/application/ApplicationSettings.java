// Stand-in: a plain value, its accessors named as its callers call them.
package com.e1c.g5rt.app.manager.domain.application;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

import java.util.List;
import java.util.UUID;

public record ApplicationSettings(G5ApplicationId applicationId, List<ApplicationStorage> getStorages,
		UUID getDefaultStorageId, long maxDataUploadSizeKb, boolean anonymousUserDataUploadEnabled) {
}
