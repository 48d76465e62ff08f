// Stand-in module.
module com.e1c.g5rt.bytes {
	exports com.e1c.g5rt.bytes;
}
