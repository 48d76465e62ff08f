// Stand-in module.
module com.e1c.g5rt.blobstorage.filestorage {
	requires transitive com.e1c.g5rt.blobstorage.api;
	requires com.e1c.g5rt.utils.common;

	exports com.e1c.g5rt.blobstorage.filestorage;
}
