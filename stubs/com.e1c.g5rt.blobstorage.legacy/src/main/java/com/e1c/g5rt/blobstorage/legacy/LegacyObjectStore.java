// Stand-in: partitions over one database.
package com.e1c.g5rt.blobstorage.legacy;

import com.e1c.g5rt.blobstorage.api.IContentStorageProvider;
import com.e1c.g5rt.blobstorage.api.legacy.ILegacyObjectStore;
import com.e1c.g5rt.blobstorage.api.legacy.ILegacyObjectStorePartition;
import com.e1c.g5rt.blobstorage.legacy.kv.leveldb.LevelKVDatabase;
import com.e1c.g5rt.bytes.ByteString;

public record LegacyObjectStore(LevelKVDatabase database) implements ILegacyObjectStore {
	public static ILegacyObjectStore openOrCreate(LevelKVDatabase database) {
		return new LegacyObjectStore(database);
	}

	@Override
	public ILegacyObjectStorePartition getPartition(ByteString applicationId, IContentStorageProvider storageProvider) {
		return new Partition(this, applicationId, storageProvider);
	}

	@Override
	public void close() {
		database.close();
	}

	private record Partition(LegacyObjectStore store, ByteString applicationId,
			IContentStorageProvider storageProvider) implements ILegacyObjectStorePartition {
	}
}
