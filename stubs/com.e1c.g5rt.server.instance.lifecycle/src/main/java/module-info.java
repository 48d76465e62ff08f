// Stand-in module.
module com.e1c.g5rt.server.instance.lifecycle {
}
