/*
 * Declares one operation: deleting the storages that belong to an application.
 */
package com.e1c.g5rt.server.service.objectstore.api;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;

public interface IObjectStorageManagementService {
	void deleteStorages(G5ApplicationId appId);
}
