/*
 * Builds and serves the content storages of one application. The constructor creates a temp
 * directory under the application directory and turns each ApplicationStorage into an
 * IContentStorage. File settings give a file storage and S3 settings give an S3 storage, and a
 * storage with LEGACY status is wrapped in LegacyContentStorage. The storages are ordered by
 * descending priority and indexed by id. getStorageId and getValidStorageId walk that ordered list
 * and pick the first storage whose status allows the operation and whose rules match the blob,
 * falling back to the default storage id. Legacy partitions come from a function supplied by the
 * caller, opened only on request.
 */
package com.e1c.g5rt.server.service.objectstore.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.app.manager.domain.application.ApplicationStorage;
import com.e1c.g5rt.app.manager.domain.application.ApplicationStorageRules;
import com.e1c.g5rt.app.manager.domain.application.ApplicationStorageStatus;
import com.e1c.g5rt.app.manager.domain.storage.FileObjectStorageSettings;
import com.e1c.g5rt.app.manager.domain.storage.IObjectStorageSettings;
import com.e1c.g5rt.app.manager.domain.storage.S3ObjectStorageSettings;
import com.e1c.g5rt.appengine.core.variant.shared.application.G5ApplicationId;
import com.e1c.g5rt.blobstorage.api.BlobProperties;
import com.e1c.g5rt.blobstorage.api.ContentStorage;
import com.e1c.g5rt.blobstorage.api.ContentStorageId;
import com.e1c.g5rt.blobstorage.api.IContentStorage;
import com.e1c.g5rt.blobstorage.api.IContentStorageProvider;
import com.e1c.g5rt.blobstorage.api.legacy.ILegacyObjectStore;
import com.e1c.g5rt.blobstorage.api.legacy.ILegacyObjectStorePartition;
import com.e1c.g5rt.blobstorage.filestorage.FileContentStorage;
import com.e1c.g5rt.blobstorage.s3storage.S3ContentStorage;
import com.e1c.g5rt.server.service.objectstore.api.StorageRulesMatcher;
import com.e1c.g5rt.utils.common.G5Strings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.threeten.bp.Instant;

final class AppContentStorageProvider implements IContentStorageProvider {
    private static final Logger LOG = LoggerFactory.getLogger(AppContentStorageProvider.class);
    
    /**
     * Name of the subdirectory of the application directory that getTempStorageDirectoryPath
     * returns.
     */
    private static final String TEMP_DIRECTORY_NAME = "temp";

    /**
     * Pairs a built IContentStorage with the id, rules and status taken from its
     * ApplicationStorage, so the selection loops read them without going back to the settings.
     */
    public static class ApplicationStorageEntry {
        private final ContentStorageId id;
        private final IContentStorage storage;
        private final ApplicationStorageRules rules;
        private final ApplicationStorageStatus status;

        /**
         * The id comes from the storage's UUID, and createContentStorage gives the built storage
         * the same UUID, so the entry id and the storage id agree.
         */
        ApplicationStorageEntry(ApplicationStorage storage, IContentStorage contentStorage) {
            this(ContentStorageId.fromUUID(storage.getStorageId()), contentStorage, 
            		storage.getRules(), storage.getStatus());
        }

        ApplicationStorageEntry(ContentStorageId id, IContentStorage storage, 
        		ApplicationStorageRules rules, ApplicationStorageStatus status) {
            this.id = id;
            this.storage = storage;
            this.rules = rules;
            this.status = status;
        }

        public ContentStorageId getId() {
            return id;
        }

        public IContentStorage getStorage() {
            return storage;
        }

        public ApplicationStorageStatus getStatus() {
            return status;
        }

        public ApplicationStorageRules getRules() {
            return rules;
        }
    }
    
    private final G5ApplicationId appId;
    private final Path directory;
    private final Path tempDirectory;
    private final ContentStorageId defaultStorageId;
    /**
     * Ordered highest priority first, and both selection loops stop at the first match, so this
     * order decides which storage wins.
     */
    private final List<ApplicationStorageEntry> storageEntries;
    /**
     * Holds the same entries keyed by id, for getStorage lookups.
     */
    private final Map<ContentStorageId, ApplicationStorageEntry> storageEntriesById;
    /**
     * Called with the create flag and may return null, which getLegacyObjectStorePartition passes
     * on.
     */
    private final Function<Boolean, ILegacyObjectStore> legacyStoreProvider;
    
    AppContentStorageProvider(final G5ApplicationId appId, final Path directory, 
    		final List<ApplicationStorage> storages, 
    		final ContentStorageId defaultStorageId,
    		final Function<Boolean, ILegacyObjectStore> legacyStoreProvider) {
    	this.appId = appId;
        this.directory = directory;
        // The temp directory is created at once, so the path handed out later already exists; an
        // IOException becomes UncheckedIOException and aborts construction.
        this.tempDirectory = directory.resolve(TEMP_DIRECTORY_NAME);
        try {
            Files.createDirectories(this.tempDirectory);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        // Higher priority storages come first
        this.storageEntries = storages.stream()
        	.sorted((s1,s2) -> Integer.compare(s2.getPriority(), s1.getPriority())) 
            .map(s -> new ApplicationStorageEntry(s, createContentStorage(s)))
            .collect(Collectors.toList());
        
        // The list above is sorted by comparing s2 to s1, so priorities 1, 5, 3 become 5, 3, 1,
        // and equal priorities keep their input order because the stream sort is stable. Each
        // storage is built in that same pass, so one that fails to build stops construction.
        // Collectors.toMap throws IllegalStateException if two storages share an id.
        this.storageEntriesById = storageEntries.stream()
        	.collect(Collectors.toMap(ApplicationStorageEntry::getId, se -> se));
        
        this.defaultStorageId = defaultStorageId;
        
        this.legacyStoreProvider = legacyStoreProvider;
    }

    public List<ApplicationStorageEntry> getStorageEntries() {
    	return storageEntries;
    }
    
    public Path getDirectory() {
    	return directory;
    }

    @Override
    public IContentStorage getStorage(ContentStorageId id) {
        // An unknown id throws ObjectStoreException rather than returning null.
        final ApplicationStorageEntry se = storageEntriesById.get(id);
        if (se == null) {
        	throw new ObjectStoreException(IMessageList.Messages.error_storage_not_found(id));
        }
        return se.getStorage();
    }

    @Override
    public ContentStorageId getStorageId(long contentLength, String contentType, 
    		boolean isPrivate, Instant creationTime, Instant lastAccessTime, 
    		@Nullable BlobProperties properties) {
        
    	// The default id is returned when no ENABLED storage matches, whatever the default
    	// storage's own status is.
    	ContentStorageId result = defaultStorageId;
    	
        for (ApplicationStorageEntry se : storageEntries) {
        	// Only ENABLED storages accept new content here, and any other status, such as
        	// ADD_FORBIDDEN or LEGACY, is skipped. For example, entries [A ADD_FORBIDDEN, B
        	// ENABLED] that both match give B.
        	if (se.getStatus() == ApplicationStorageStatus.ENABLED
        			&& StorageRulesMatcher.matches(se.rules, contentLength, contentType, 
        					isPrivate, creationTime, lastAccessTime, properties)) {
        		
        		result = se.id;
        		break;
            }
        }
        
        // Written at trace level only; null properties are logged as "none".
        LOG.trace("Storage {} accepted for contentLength {}, contentType {}, "
        		+ "fromClient {}, uploadTime {}, properties {}", 
        		result, contentLength, contentType, isPrivate, creationTime,
        		properties == null ? "none" : properties.toString()); 

        return result;
    }

    @Override
    public ContentStorageId getValidStorageId(ContentStorageId previousId, long contentLength, 
    		String contentType, boolean isPrivate, Instant creationTime,
            Instant lastAccessTime, @Nullable BlobProperties properties) {
    	
    	// Uses the same first-match walk as getStorageId, but ADD_FORBIDDEN storages also count.
    	// With [A ADD_FORBIDDEN, B ENABLED] both matching, this returns A while getStorageId
    	// returns B.
    	ContentStorageId result = defaultStorageId;
    	
	    for (ApplicationStorageEntry se : storageEntries) {
	    	if (se.getStatus() == ApplicationStorageStatus.ENABLED
        			|| se.getStatus() == ApplicationStorageStatus.ADD_FORBIDDEN) {
	    		
	    		if (StorageRulesMatcher.matches(se.rules, contentLength, contentType, isPrivate, 
	        			creationTime, lastAccessTime, properties)) {
		    		result = se.id;
		    		break;
		    	}
	    	}
	    }

        // previousId plays no part in the choice; it only selects which trace message is written.
        if (result.equals(previousId)) {
        	LOG.trace("Storage {} verified for contentLength {}, contentType {}, "
                    + "fromClient {}, uploadTime {}, properties {}", 
                    previousId, contentLength, contentType, isPrivate, creationTime, 
                    properties == null ? "none" : properties.toString()); 
        } else {
        	LOG.trace("Storage {} changed to {} for contentLength {}, contentType {}, "
                    + "fromClient {}, uploadTime {}, properties {}", 
                    previousId, result, contentLength, contentType, isPrivate, creationTime, 
                    properties == null ? "none" : properties.toString()); 
        }
        
        return result;
    }
    
    @Override
    public String getTempStorageDirectoryPath() {
    	// Returns the directory created in the constructor.
    	return tempDirectory.toString();
    }

    @Override
    public ILegacyObjectStorePartition getLegacyObjectStorePartition(boolean create) {
    	// Passing create through lets a caller probe for an existing store without creating one;
    	// when the provider gives null, this method returns null too.
    	final ILegacyObjectStore store = legacyStoreProvider.apply(create);
    	if (store == null) {
    		return null;
    	}
    	// The partition is keyed by the application id bytes and is handed this provider.
    	return store.getPartition(appId.asByteString(), this);
    }

    private IContentStorage createContentStorage(ApplicationStorage storage) {
    	final IObjectStorageSettings settings = storage.getSettings();
    	ContentStorage.Builder builder;
    	// A relative location is resolved against the application directory and created, so
    	// "files" under /data/app becomes /data/app/files. An absolute location is used as given
    	// and is not created here.
    	if (settings instanceof FileObjectStorageSettings) {
	    	Path location = Path.of(((FileObjectStorageSettings)settings).getLocation());
	        if (!location.isAbsolute()) {
	            location = this.directory.resolve(location);
	            try {
					Files.createDirectories(location);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
	        }
	        builder = FileContentStorage.builder().setLocation(location.toAbsolutePath().toFile());
    	}
    	else if (settings instanceof S3ObjectStorageSettings) {
    		final S3ObjectStorageSettings s3Settings = (S3ObjectStorageSettings)settings;
    		String groupName = null;
    		// LEGACY S3 storages get a null group name. Other S3 storages use the prefix with all
    		// leading and trailing '/' removed, so "/a/b/" gives "a/b". When the prefix is null or
    		// empty, they use the hex form of the application id bytes instead.
    		if (storage.getStatus() != ApplicationStorageStatus.LEGACY) {
	    		if (G5Strings.isNullOrEmpty(s3Settings.getPrefix())) {
	    			groupName = appId.asByteString().toHexString();
	    		} else {
	    			groupName = StringUtils.trimTrailingCharacter(
	    				StringUtils.trimLeadingCharacter(s3Settings.getPrefix(), '/'), '/');
	    		}
    		}
	    	builder = S3ContentStorage.builder()
	        		.endpoint(s3Settings.getEndpoint().toString())
	                .region(s3Settings.getRegion())
	                .bucket(s3Settings.getBucket())
	                .accessKeyId(s3Settings.getAccessKeyId())
	                .secretKeyId(s3Settings.getSecretKeyId())
	                .groupName(groupName)
	                .requestPerSecond(s3Settings.getRequestPerSecond());
    	} else {
    		// Any other settings class stops construction with UnsupportedOperationException.
    		throw new UnsupportedOperationException("Unsupported storage type " 
    				+ settings.getClass());
    	}
    	
    	// The id is set from the same UUID as the entry. LEGACY storages are then wrapped, so
    	// deletes through them do nothing.
    	IContentStorage result = builder.id(ContentStorageId.fromUUID(storage.getStorageId())).build();
		if (storage.getStatus() == ApplicationStorageStatus.LEGACY) {
			result = new LegacyContentStorage(result);
		}
		
		return result;
    }
}
