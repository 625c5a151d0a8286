package game;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * One running copy of the game for the tests of a class (each class has a JVM of its own):
 * control.GameMIDlet started in MicroEmulator, headless,
 * in this JVM. Its classes are loaded by MicroEmulator's class loader, so they are reached by name.
 */
final class Game {
    static final String CONFIG = "control.GameConfig";
    private static ClassLoader loader;

    static synchronized void start() throws Exception {
        if (loader == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "control.GameMIDlet"});
            loader = MIDletResourceLoader.classLoader;
        }
    }

    static Class<?> type(String name) throws Exception {
        start();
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

    static int config(String name) throws Exception {
        return num(CONFIG, name);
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

    static Object make(String className, Object... args) throws Exception {
        for (Constructor<?> c : type(className).getConstructors()) {
            if (c.getParameterTypes().length == args.length) {
                return c.newInstance(args);
            }
        }
        throw new NoSuchMethodException(className);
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

    static Object awaitScene(String className) throws Exception {
        await(className, () -> scene() != null && scene().getClass().getName().equals(className));
        return scene();
    }

    /** The main menu, once it takes keys. */
    static Object menu() throws Exception {
        start();
        String now = scene().getClass().getName();
        if (now.startsWith("ui.game.") || now.startsWith("ui.intro.")) {
            resumeLoop();
            call(canvas(), "changeScene", 3);
        }
        Object menu = awaitScene("ui.menu.MenuScene");
        await("main menu", () -> num(menu, "subScreen") == 6);
        return menu;
    }

    /** Stops the game loop between two frames; frames() then runs them one by one. */
    static void hold() throws Exception {
        Object canvas = canvas();
        set(canvas, "visible", false);
        Thread loop = (Thread) get(canvas, "gameThread");
        await("the game loop to rest", () -> {
            StackTraceElement[] top = loop.getStackTrace();
            return loop.getState() == Thread.State.TIMED_WAITING && top.length > 0
                    && top[0].getMethodName().equals("sleep");
        });
    }

    /** Frames as the game loop runs them: the scene is updated, then drawn. */
    static void frames(int count) throws Exception {
        Object canvas = canvas();
        for (int i = 0; i < count; i++) {
            call(canvas, "updateScene");
            call(canvas, "drawScene");
        }
    }

    /** Opens the level map at the given level from the main menu, then the level itself. */
    static Object enterLevel(int level) throws Exception {
        menu();
        set(CONFIG, "level", level);
        set(CONFIG, "lives", 2);
        set(CONFIG, "score", 0);
        key(-5);
        awaitScene("ui.intro.IntroScreen");
        key(-5);
        Object screen = awaitScene("ui.game.GameScreen");
        await("the curtain to open", () -> !(Boolean) get(CONFIG, "curtainOpening"));
        return screen;
    }

    /**
     * Holds the loop and calms the level: every fish slot holds a fish that stays put far below,
     * the pill is gone for now, the timed props restart and the falling ones stop.
     */
    static void quiet(Object level) throws Exception {
        hold();
        Object fish = Array.newInstance(type("ui.game.NpcFish"), 10);
        for (int i = 0; i < 10; i++) {
            Object f = make("ui.game.NpcFish", -80, 300, 0, 0, 1, 7, 0, 0);
            call(f, "setKind", 0);
            Array.set(fish, i, f);
        }
        set(level, "enemies", fish);
        set(level, "ballTimer", 0);
        long now = System.currentTimeMillis();
        for (String name : new String[] {"ball", "shell", "timerProp", "spike", "bomb"}) {
            Object prop = get(level, name);
            if (prop != null) {
                set(prop, "startTime", now);
                if (!name.equals("shell")) {
                    set(prop, "status", 0);
                    set(prop, "kind", 0);
                }
            }
        }
    }

    /** A fish of the given type put on the hero in the given slot, where it stays. */
    static Object fishOnHero(Object level, int slot, int type) throws Exception {
        Object hero = get(level, "hero");
        Object f = Array.get(get(level, "enemies"), slot);
        call(f, "setKind", type);
        set(f, "posX", get(hero, "x"));
        set(f, "posY", get(hero, "y"));
        set(f, "dx", 7);
        set(f, "status", 1);
        return f;
    }

    /** A prop put on the hero and shown. */
    static void propOnHero(Object level, String name) throws Exception {
        Object hero = get(level, "hero");
        Object prop = get(level, name);
        set(prop, "x", get(hero, "x"));
        set(prop, "posY", get(hero, "y"));
        set(prop, "status", 1);
    }

    /** Waits until the display has handled what the host queued for it. */
    static void settle() throws Exception {
        // twice, for what the display's own events queue in turn
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
            await("the display", () -> done.getCount() == 0);
        }
    }

    static void resumeLoop() throws Exception {
        set(canvas(), "visible", true);
    }
}
