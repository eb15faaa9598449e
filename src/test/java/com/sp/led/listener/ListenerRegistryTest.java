/*
 * Checks ListenerRegistry with dynamic-proxy listeners: each answers getKey with its key, records
 * every other call as tag.method, and throws from the failing ones. The expected call list shows
 * that a repeated key and an empty key are refused and that a throwing listener does not stop
 * later ones. It also shows that removal matches by key, since a new instance with key "a" removed
 * the first.
 */
package com.sp.led.listener;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListenerRegistryTest {
    private final List<String> calls = new ArrayList<>();

    private StateListener listener(String key, String tag, boolean fails) {
        return (StateListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{StateListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getKey")) {
                        return key;
                    }
                    calls.add(tag + "." + method.getName());
                    if (fails) {
                        throw new IllegalStateException(tag);
                    }
                    return null;
                });
    }

    @Test
    public void keysAreUniqueAndAFailingListenerDoesNotStopTheRest() {
        // The registry is shared, so listeners left by other tests are dropped first.
        ListenerRegistry.clearListeners();
        ListenerRegistry registry = ListenerRegistry.getInstance();
        registry.addListener(listener("a", "first", true));
        registry.addListener(listener("a", "twin", false));
        registry.addListener(listener("", "unkeyed", false));
        registry.addListener(listener("b", "second", false));
        registry.notifyCheckFailed();
        registry.removeListener(listener("a", "other", false));
        registry.notifyConnecting();
        // Because every call other than getKey is recorded, this list also shows that no other
        // method, equals included, was invoked on any proxy.
        assertEquals(Arrays.asList("first.onCheckFailed", "second.onCheckFailed", "second.onConnecting"), calls);
    }
}
