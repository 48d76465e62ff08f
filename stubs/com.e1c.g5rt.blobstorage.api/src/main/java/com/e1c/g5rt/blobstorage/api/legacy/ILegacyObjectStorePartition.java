// Stand-in: a contract.
package com.e1c.g5rt.blobstorage.api.legacy;

public interface ILegacyObjectStorePartition {
}
