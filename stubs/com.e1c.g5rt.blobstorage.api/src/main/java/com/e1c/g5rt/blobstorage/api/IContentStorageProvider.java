// Stand-in: a contract.
package com.e1c.g5rt.blobstorage.api;

import com.e1c.g5rt.blobstorage.api.legacy.ILegacyObjectStorePartition;

import org.threeten.bp.Instant;

public interface IContentStorageProvider {
	IContentStorage getStorage(ContentStorageId id);

	ContentStorageId getStorageId(long contentLength, String contentType, boolean isPrivate, Instant creationTime,
			Instant lastAccessTime, BlobProperties properties);

	ContentStorageId getValidStorageId(ContentStorageId previousId, long contentLength, String contentType,
			boolean isPrivate, Instant creationTime, Instant lastAccessTime, BlobProperties properties);

	String getTempStorageDirectoryPath();

	ILegacyObjectStorePartition getLegacyObjectStorePartition(boolean create);
}
