// Stand-in module.
module com.e1c.g5rt.blobstorage.api {
	requires transitive com.e1c.g5rt.bytes;
	requires transitive org.threeten.bp;
	requires transitive streamsupport;

	exports com.e1c.g5rt.blobstorage.api;
	exports com.e1c.g5rt.blobstorage.api.legacy;
}
