// Stand-in module.
module com.e1c.g5rt.blobstorage.legacy {
	requires transitive com.e1c.g5rt.blobstorage.api;
	requires leveldb;
	requires leveldb.api;

	exports com.e1c.g5rt.blobstorage.legacy;
	exports com.e1c.g5rt.blobstorage.legacy.kv.leveldb;
}
