// Stand-in for the platform's event type.
package com.fr.event;

public interface Event<T> {
}
