// Stand-in: a plain value, its accessors named as its callers call them.
package com.e1c.g5rt.app.manager.domain.application;

import com.e1c.g5rt.app.manager.domain.storage.IObjectStorageSettings;

import java.util.UUID;

public record ApplicationStorage(UUID getStorageId, ApplicationStorageRules getRules,
		ApplicationStorageStatus getStatus, int getPriority, IObjectStorageSettings getSettings) {
}
