/**
 * Declares the API module; requires transitive lets modules that read it also read the domain and
 * blob storage modules.
 */
module com.e1c.g5rt.server.service.objectstore.api {
	requires transitive com.e1c.g5rt.app.manager.domain;
	requires transitive com.e1c.g5rt.blobstorage.api;

	exports com.e1c.g5rt.server.service.objectstore.api;
}
