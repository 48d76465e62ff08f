/*
 * Removes all content of one application. It fetches the application's provider, building one if
 * none is cached, and calls deleteAll on each storage entry. It then deletes the application's
 * local directory and evicts the provider from the cache. A failed cleanup step is logged as a
 * warning and does not stop the later steps.
 */
package com.e1c.g5rt.server.service.objectstore.internal;

import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.server.service.objectstore.api.IObjectStorageManagementService;
import com.e1c.g5rt.utils.common.io.FileUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("ObjectStore.ObjectStorageManagementService")
public class ObjectStorageManagementService implements IObjectStorageManagementService {
    @Autowired
    private ContentStorageAppServiceProvider contentStorageProvider;

    @Override
    public void deleteStorages(G5ApplicationId appId) {
    	// The cast holds because ContentStorageAppServiceProvider.get only returns
    	// AppContentStorageProvider instances; an application without settings throws here, before
    	// anything is deleted.
    	final AppContentStorageProvider storageProvider = 
    			(AppContentStorageProvider) contentStorageProvider.get(appId);
    	for (AppContentStorageProvider.ApplicationStorageEntry se : storageProvider.getStorageEntries()) {
            // LEGACY entries return true without deleting, so their content survives.
            if (!se.getStorage().deleteAll()) {
            	if (ContentStorageAppServiceProvider.LOG.isWarnEnabled()) {
                    ContentStorageAppServiceProvider.LOG.warn("Failed to cleanup storage {}", se.getStorage());
                }
            }
        }
        
        try {
        	// This also removes the temp directory and any file storage with a relative location,
        	// since both were resolved under this directory; absolute locations are not touched.
        	FileUtils.deleteDir(storageProvider.getDirectory().toFile());
        } catch(Exception e) {
        	if (ContentStorageAppServiceProvider.LOG.isWarnEnabled()) {
                ContentStorageAppServiceProvider.LOG.warn("Failed to cleanup app local storage {}", storageProvider.getDirectory());
            }
        }
        
        evictProvider(appId);
    }

    public void evictProvider(G5ApplicationId appId) {
    	contentStorageProvider.removeProvider(appId);
    }
}
