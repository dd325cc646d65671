// Stand-in for Flutter's embedding (no registry serves it): a method call on a channel.
package io.flutter.plugin.common;

import java.util.Map;

import org.json.JSONObject;

/**
 * Flutter's MethodCall also offers arguments() and hasArgument(key); this one has only
 * argument(key).
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        } else if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        } else if (arguments instanceof JSONObject) {
            return (T) ((JSONObject) arguments).opt(key);
        }
        throw new ClassCastException();
    }
}
