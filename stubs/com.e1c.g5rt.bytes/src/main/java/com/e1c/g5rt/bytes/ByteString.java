// Stand-in: immutable bytes.
package com.e1c.g5rt.bytes;

import java.util.HexFormat;

public final class ByteString {
	private final byte[] bytes;

	private ByteString(byte[] bytes) {
		this.bytes = bytes;
	}

	public static ByteString copyFrom(byte[] bytes) {
		return new ByteString(bytes.clone());
	}

	public String toHexString() {
		return HexFormat.of().formatHex(bytes);
	}
}
