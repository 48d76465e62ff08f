// Stand-in: a plain value, null where not set.
package com.e1c.g5rt.app.manager.domain.application;

import java.util.List;
import java.util.Map;

import org.threeten.bp.Duration;

public record ApplicationStorageRules(Long minContentLength, Long maxContentLength, List<String> contentTypes,
		Boolean privateContent, Duration minAge, Duration minIdleTime, Map<String, String> properties) {
}
