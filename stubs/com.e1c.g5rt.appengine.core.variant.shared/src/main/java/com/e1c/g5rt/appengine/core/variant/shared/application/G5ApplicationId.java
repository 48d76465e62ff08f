// Stand-in: an application's UUID.
package com.e1c.g5rt.appengine.core.variant.shared.application;

import com.e1c.g5rt.bytes.ByteString;

import java.util.HexFormat;
import java.util.UUID;

public record G5ApplicationId(UUID uuid) {
	public ByteString asByteString() {
		return ByteString.copyFrom(HexFormat.of().parseHex(uuid.toString().replace("-", "")));
	}

	@Override
	public String toString() {
		return uuid.toString();
	}
}
