// Stand-in module.
module com.e1c.g5rt.app.manager.domain {
	requires transitive com.e1c.g5rt.appengine.core.variant.shared;
	requires transitive org.threeten.bp;

	exports com.e1c.g5rt.app.manager.domain.application;
	exports com.e1c.g5rt.app.manager.domain.storage;
}
