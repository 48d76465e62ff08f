/**
 * Declares the object store service module and its dependencies on the storage backends,
 * application management, i18n, logging and Spring. The internal package is opened to Spring, the
 * lifecycle framework and the i18n library, so they can reach its annotated components, lifecycle
 * methods and message interface by reflection.
 */
module com.e1c.g5rt.server.service.objectstore {
	requires com.e1c.annotations;
	requires com.e1c.g5i18n;
	requires com.e1c.chassis.app.instance.api;
	requires com.e1c.chassis.app.lifecycle.api;
	requires com.e1c.g5rt.app.manager.lifecycle.spi;

	requires com.e1c.g5rt.appengine.core.binary.espi;
	requires com.e1c.g5rt.appengine.core.runtime.espi;
	requires com.e1c.g5rt.appengine.core.variant.shared;
	requires com.e1c.g5rt.blobstorage.api;
	requires com.e1c.g5rt.blobstorage.filestorage;
	requires com.e1c.g5rt.blobstorage.legacy;
	requires com.e1c.g5rt.blobstorage.s3storage;
	requires com.e1c.g5rt.bytes;
	requires com.e1c.g5rt.utils.common;
	requires com.e1c.g5rt.server.operations;

	requires com.e1c.g5rt.server.appmanager.system;
	requires com.e1c.g5rt.server.instance.lifecycle;
	requires com.e1c.g5rt.server.service.objectstore.api;

	requires org.slf4j;
	requires com.google.common;
	requires spring.context;
	requires spring.core;
	requires spring.beans;

    opens com.e1c.g5rt.server.service.objectstore.internal to 
			spring.context, spring.beans, spring.core, // Spring
			com.e1c.chassis.app.lifecycle, com.e1c.g5i18n;
}
