// Stand-in module.
module com.e1c.chassis.app.lifecycle.api {
	exports com.e1c.chassis.app.lifecycle.api;
}
