// Stand-in for the engine's native side (the cocos2d-x engine and the game's Lua scripts, not rebuilt
// here): each call of a helper's native callback is recorded here, in call order, and printed.
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NativeCallbacks {
    /** Each call as its name, then a space and its argument when it has one. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    static void record(String name, String argument) {
        String call = argument == null ? name : name + " " + argument;
        System.out.println("native: " + call);
        calls.add(call);
    }

    static void record(String name) {
        record(name, null);
    }
}
