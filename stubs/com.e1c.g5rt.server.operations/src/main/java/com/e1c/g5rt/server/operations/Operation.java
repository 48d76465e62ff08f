// Stand-in: a change that its Mono does when subscribed.
package com.e1c.g5rt.server.operations;

import reactor.core.publisher.Mono;

public record Operation(Mono<Void> asMono) {
}
