// Stand-in: a plain value.
package com.e1c.g5rt.blobstorage.api;

import java.util.Map;

public record BlobProperties(Map<String, String> values) {
}
