// Stand-in: a plain value.
package com.e1c.g5rt.blobstorage.api;

public record ContentId(String value) {
	@Override
	public String toString() {
		return value;
	}
}
