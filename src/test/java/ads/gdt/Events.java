/*
 * A recording listener for tests: of wraps this handler in a dynamic proxy for any listener
 * interface. Each call to the proxy is appended to two parallel lists, one of method names and one
 * of arguments, in call order. await pumps through Wait until the expected names appear. arg reads
 * an argument back from the last call of a name. Two static factories build the config objects
 * that other tests use.
 */
package ads.gdt;

import com.weltalor.jym.Wait;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.model.ConfigResponse;

/** A test listener of any interface: records the calls it gets, in order. Also small helpers. */
public final class Events implements InvocationHandler {
    public final List<String> names = new ArrayList<>();
    /**
     * Index i here belongs to the call named at index i in names.
     */
    private final List<Object[]> args = new ArrayList<>();

    public <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] a) {
        // Object's own methods are answered here and not recorded. hashCode is 0, equals is
        // identity, and toString is empty, so logging or hashing a listener adds no calls.
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? proxy == a[0] : "";
        }
        names.add(method.getName());
        args.add(a);
        // Returning null suits the void listener methods the tests record.
        return null;
    }

    /** Runs the main looper until every name was called. */
    public void await(String... expected) {
        Wait.until(() -> names.containsAll(Arrays.asList(expected)));
    }

    /** Argument i of the last call of name. */
    @SuppressWarnings("unchecked")
    public <T> T arg(String name, int i) {
        // lastIndexOf is -1 for a name never called, so get throws IndexOutOfBoundsException.
        return (T) args.get(names.lastIndexOf(name))[i];
    }

    public static ConfigResponse.PlacementConfig unit(String unitId, int version) {
        ConfigResponse.PlacementConfig placement = new ConfigResponse.PlacementConfig();
        placement.unitId = unitId;
        // The placement id is the unit id prefixed by "p", for example "u1" gives "pu1".
        placement.placementId = "p" + unitId;
        placement.version = version;
        return placement;
    }

    public static ConfigResponse.AppCredentials app(String appId) {
        ConfigResponse.AppCredentials app = new ConfigResponse.AppCredentials();
        app.appId = appId;
        // The key is built from the id, for example "g1" gives "key-g1".
        app.appKey = "key-" + appId;
        return app;
    }
}
