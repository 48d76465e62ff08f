// Stand-in module.
module com.e1c.g5rt.appengine.core.binary.espi {
	exports com.e1c.g5.runtime.core.binary.espi;
}
