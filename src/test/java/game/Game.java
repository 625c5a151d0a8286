package game;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.microemu.app.Headless;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * One running copy of the game for all tests: control.GameMIDlet started in MicroEmulator, headless,
 * in this JVM. Its classes are loaded by MicroEmulator's class loader, so they are reached by name.
 */
final class Game {
    private static ClassLoader loader;

    static synchronized void start() throws Exception {
        if (loader == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "control.GameMIDlet"});
            loader = MIDletResourceLoader.classLoader;
        }
    }

    static Class<?> type(String name) throws Exception {
        return Class.forName(name, true, loader);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A static field when target is a class name, else the field of the object. */
    static Object get(Object target, String name) throws Exception {
        if (target instanceof String) {
            return field(type((String) target), name).get(null);
        }
        return field(target.getClass(), name).get(target);
    }

    static int num(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value) throws Exception {
        if (target instanceof String) {
            field(type((String) target), name).set(null, value);
        } else {
            field(target.getClass(), name).set(target, value);
        }
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof String ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object scene() throws Exception {
        return get("control.GameCanvas", "currentScene");
    }

    static Object canvas() throws Exception {
        return get(scene(), "controller");
    }

    /** A key pressed and released on the canvas, as the phone hands it on. */
    static void key(int code) throws Exception {
        Object canvas = canvas();
        call(canvas, "keyPressed", code);
        call(canvas, "keyReleased", code);
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static void awaitScene(String className) throws Exception {
        await(className, () -> scene() != null && scene().getClass().getName().equals(className));
    }
}
