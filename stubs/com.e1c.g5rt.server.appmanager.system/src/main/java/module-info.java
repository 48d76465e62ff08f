// Stand-in module.
module com.e1c.g5rt.server.appmanager.system {
	requires transitive com.e1c.g5rt.app.manager.domain;
	requires transitive com.e1c.g5rt.server.operations;

	exports com.e1c.g5rt.server.appmanager.system;
}
