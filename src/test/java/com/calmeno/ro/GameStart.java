package com.calmeno.ro;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: builds the game activity, then plays the game's Lua side from a file of calls, one a
 * line, "Class.method argument". Run it with mvn -B test -Dtest=GameStart -Dcalls=stubs/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void run() throws Exception {
        ActivityController<ROActivity> game = Game.start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Split at the first space only, so the argument may itself contain spaces, as JSON
            // does.
            String[] call = line.split(" ", 2);
            int dot = call[0].indexOf('.');
            // The class is looked up in com.calmeno.ro; a name without a dot fails here.
            Class<?> cls = Class.forName("com.calmeno.ro." + call[0].substring(0, dot));
            String name = call[0].substring(dot + 1);
            System.out.println("call: " + line);
            // Calls with an argument need a static method taking one String; others need a static
            // no-argument method.
            Object result = call.length > 1
                    ? cls.getMethod(name, String.class).invoke(null, call[1])
                    : cls.getMethod(name).invoke(null);
            if (result != null) {
                System.out.println("returns: " + result);
            }
            // Lets each call's replies arrive before the next call.
            Game.settle();
        }
        game.pause().stop().destroy();
        Game.settle();
    }
}
