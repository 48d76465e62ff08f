/*
 * Declares a check of whether the storage described by the given settings can be used.
 */
package com.e1c.g5rt.server.service.objectstore.api;

import com.e1c.g5rt.app.manager.domain.storage.IObjectStorageSettings;

public interface StorageSettingsValidator {
	boolean isStorageAvailable(IObjectStorageSettings storageSettings);
}
