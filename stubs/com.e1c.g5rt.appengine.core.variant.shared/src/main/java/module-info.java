// Stand-in module.
module com.e1c.g5rt.appengine.core.variant.shared {
	requires transitive com.e1c.g5rt.bytes;

	exports com.e1c.g5rt.appengine.core.variant.shared.application;
}
