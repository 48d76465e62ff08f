// Stand-in module.
module com.e1c.g5rt.server.operations {
	requires transitive reactor.core;

	exports com.e1c.g5rt.server.operations;
}
