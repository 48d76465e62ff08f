// Stand-in: a plain value.
package com.e1c.g5rt.blobstorage.api;

import java.util.UUID;

public record ContentStorageId(UUID uuid) {
	public static final ContentStorageId DEFAULT = new ContentStorageId(new UUID(0, 0));

	public static ContentStorageId fromUUID(UUID uuid) {
		return new ContentStorageId(uuid);
	}

	@Override
	public String toString() {
		return uuid.toString();
	}
}
