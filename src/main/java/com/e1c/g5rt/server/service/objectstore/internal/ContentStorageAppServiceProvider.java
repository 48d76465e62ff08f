/*
 * A Spring component that keeps one AppContentStorageProvider per application id in a concurrent
 * map and shares one lazily opened legacy object store among them. On activation it builds a
 * provider for every application settings entry. get returns the cached provider, or builds one
 * from the settings service, and removeProvider drops a cache entry. Every provider receives
 * openLegacyObjectStore as its legacy store function, so the store opens on first use under this
 * object's lock. On deactivation the cache is cleared and the store is closed.
 */
package com.e1c.g5rt.server.service.objectstore.internal;

import com.e1c.chassis.app.instance.api.IInstance;
import com.e1c.chassis.app.lifecycle.api.Activate;
import com.e1c.chassis.app.lifecycle.api.Deactivate;
import com.e1c.chassis.app.lifecycle.api.LifecycleGroup;
import com.e1c.g5rt.app.manager.domain.application.ApplicationSettings;
import com.e1c.g5rt.app.manager.domain.application.ApplicationStorage;
import com.e1c.g5rt.app.manager.domain.storage.FileObjectStorageSettings;
import com.e1c.g5rt.appengine.core.runtime.espi.IAppServiceProvider;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.blobstorage.api.ContentStorageId;
import com.e1c.g5rt.blobstorage.api.IContentStorageProvider;
import com.e1c.g5rt.blobstorage.api.legacy.ILegacyObjectStore;
import com.e1c.g5rt.blobstorage.legacy.LegacyObjectStore;
import com.e1c.g5rt.blobstorage.legacy.kv.leveldb.LevelKVDatabase;
import com.e1c.g5rt.server.appmanager.system.AppManagerSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("ObjectStore.ContentStorageAppServiceProviderLifecycle")
final class ContentStorageAppServiceProvider implements IAppServiceProvider<IContentStorageProvider> {
    /**
     * Package-visible so ObjectStorageManagementService writes through the same logger.
     */
    static final Logger LOG = LoggerFactory.getLogger(ContentStorageAppServiceProvider.class);
    
	private final IInstance instance;
	private final AppManagerSystem appManagerSystem;
	/**
	 * Filled by start and by get on a cache miss; building a provider again for the same id
	 * replaces the old entry.
	 */
	private final ConcurrentHashMap<G5ApplicationId, AppContentStorageProvider> storageProviders = new ConcurrentHashMap<>();
	/**
	 * Guarded by this object's monitor through the two synchronized methods; it is null before the
	 * first open and after close.
	 */
	private ILegacyObjectStore legacyObjectStore;
	
	@Autowired
	ContentStorageAppServiceProvider(final IInstance instance, 
			final AppManagerSystem appManagerSystem) {
		this.instance = instance;
		this.appManagerSystem = appManagerSystem;
	}

	@Activate
    @LifecycleGroup("AppliedComponents-Init")
	void start() {
		if (LOG.isInfoEnabled()) {
			LOG.info(IMessageList.Messages.info_starting_object_store_service());
		}
		
		try {
			// An application with no storages, or a storage that cannot be built, throws and ends
			// the start after logging, and any providers built before it stay in the map.
			this.appManagerSystem.getApplicationSettingsService().forEach(this::applySettings);
			
			if (LOG.isInfoEnabled()) {
				LOG.info(IMessageList.Messages.info_object_store_service_started());
			}
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(IMessageList.Messages.error_failed_to_start_object_store_service(), e);
			}
			// Rethrown unchanged; catching Exception and rethrowing it compiles because the try
			// body throws only unchecked exceptions.
			throw e;
		}
    }
	
	@Deactivate
	@LifecycleGroup("AppliedComponents-Init")
	void stop() {
		if (LOG.isInfoEnabled()) {
			LOG.info(IMessageList.Messages.info_stopping_object_store_service());
		}
		
		try {
			// Cleared before the legacy store is closed. Any provider used after this call would
			// reopen the store through its opener function.
			this.storageProviders.clear();
			
			this.closeLegacyObjectStore();
			
			if (LOG.isInfoEnabled()) {
				LOG.info(IMessageList.Messages.info_object_store_service_stopped());
			}
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(IMessageList.Messages.error_failed_to_stop_object_store_service(), e);
			}
			// Any failure is logged and then wrapped in ObjectStoreException.
			throw new ObjectStoreException(e);
		}
	}

	@Override
	public IContentStorageProvider get(G5ApplicationId id) {
		AppContentStorageProvider result = storageProviders.get(id);
		if (result == null) {
			// Missing settings log a warning and throw ObjectStoreException; otherwise
			// createProvider builds the provider and caches it.
			final ApplicationSettings settings = appManagerSystem.getApplicationSettingsService().findApplicationSettings(id)
				.orElseThrow(() -> {
					if (LOG.isWarnEnabled()) {
				    	LOG.warn(IMessageList.Messages.error_application_storages_not_found(id));
				    }
					return new ObjectStoreException(
							IMessageList.Messages.error_application_storages_not_found(id));
				});
			result = createProvider(settings);
		}
		return result;
	}

	public void removeProvider(G5ApplicationId id) {
		storageProviders.remove(id);
	}

	private void applySettings(ApplicationSettings s) {
		createProvider(s);
	}
	
	/**
	 * An empty storage list is rejected, so every cached provider has at least one storage. The
	 * application directory is derived from the instance data directory and the id. Building the
	 * provider creates its temp directory, and its relative file storage directories, on disk.
	 */
	private AppContentStorageProvider createProvider(final ApplicationSettings s) {
		final G5ApplicationId id = s.applicationId();
		
		final List<ApplicationStorage> storages = s.getStorages();
		if (storages.isEmpty()) {
			if (LOG.isWarnEnabled()) {
		    	LOG.warn(IMessageList.Messages.error_application_storages_not_found(id));
		    }
			throw new ObjectStoreException(
					IMessageList.Messages.error_application_storages_not_found(id));
		}

		final Path appDir = FileObjectStorageSettings.getApplicationStoragesDirectory(
    		instance.getDataDirectory(), id);
		final AppContentStorageProvider storageProvider = new AppContentStorageProvider(
				id, appDir, storages, ContentStorageId.fromUUID(s.getDefaultStorageId()), 
				this::openLegacyObjectStore);
	    
		this.storageProviders.put(id, storageProvider);
		
		return storageProvider;
	}
	
	/**
	 * Opens one store for all applications under objects/metadata in the data directory. When that
	 * directory is missing and create is false, it returns null without opening anything; with
	 * create true, it makes the directory first. Once the store is open, the cached store is
	 * returned whatever create is.
	 */
	private synchronized ILegacyObjectStore openLegacyObjectStore(final boolean create) {
		if (this.legacyObjectStore == null) {
			final File dir = instance.getDataDirectory().resolve("objects")
        		.resolve("metadata").toFile();
			if (!dir.exists()) {
	            if (create) {
	            	try {
						Files.createDirectories(dir.toPath());
					} catch (IOException e) {
						throw new ObjectStoreException(e);
					}
	            } else {
	            	return null;
	            }
	        }
			this.legacyObjectStore = LegacyObjectStore.openOrCreate(LevelKVDatabase.openOrCreate(dir));
		}
		return this.legacyObjectStore;
	}
	
	/**
	 * Closing and clearing the field lets the next open call start from a fresh store.
	 */
	private synchronized void closeLegacyObjectStore() {
		if (this.legacyObjectStore != null) {
			this.legacyObjectStore.close();
			this.legacyObjectStore = null;
		}
	}
}
