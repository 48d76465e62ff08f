// Stand-in: a contract.
package com.e1c.g5rt.blobstorage.api.legacy;

import com.e1c.g5rt.blobstorage.api.IContentStorageProvider;
import com.e1c.g5rt.bytes.ByteString;

public interface ILegacyObjectStore {
	ILegacyObjectStorePartition getPartition(ByteString applicationId, IContentStorageProvider storageProvider);

	void close();
}
