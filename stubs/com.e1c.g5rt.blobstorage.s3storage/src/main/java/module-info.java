// Stand-in module.
module com.e1c.g5rt.blobstorage.s3storage {
	requires transitive com.e1c.g5rt.blobstorage.api;
	requires com.google.common;
	requires software.amazon.awssdk.auth;
	requires software.amazon.awssdk.core;
	requires software.amazon.awssdk.regions;
	requires software.amazon.awssdk.services.s3;

	exports com.e1c.g5rt.blobstorage.s3storage;
}
