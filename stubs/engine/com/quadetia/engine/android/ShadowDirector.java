/*
 * Stand-in for the game's native engine (libxinqi), which is not rebuilt here: a Robolectric
 * shadow of Director's native methods. Every call is recorded in order, as "name(arguments)",
 * in ShadowDirector.calls and printed; init and render answer true, the rest answer nothing.
 */
package com.quadetia.engine.android;

import android.content.res.AssetManager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Director.class)
public class ShadowDirector extends ShadowActivity {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String name, Object... args) {
        // Unlike the native engine, this only records the call. deepToString gives "[480, 800,
        // true]" for render's arguments, the regex strips the outer brackets, and the entry
        // becomes "render(480, 800, true)"; a call with no arguments becomes "cleanup()".
        String call = name + "(" + Arrays.deepToString(args).replaceAll("^\\[|\\]$", "") + ")";
        System.out.println("engine: " + call);
        calls.add(call);
    }

    @Implementation
    protected boolean init(AssetManager assets) {
        record("init", assets);
        return true;
    }

    @Implementation
    protected void execute(String script) {
        record("execute", script);
    }

    @Implementation
    protected void cleanup() {
        record("cleanup");
    }

    @Implementation
    protected boolean inputEvent(int action, float x, float y) {
        record("inputEvent", action, x, y);
        return false;
    }

    @Implementation
    protected void inputTextToFocus(String inputText, boolean isDelete) {
        record("inputTextToFocus", inputText, isDelete);
    }

    @Implementation
    protected boolean keyEvent(int action, int keyCode, int unicode, KeyEvent event) {
        record("keyEvent", action, keyCode, unicode, event);
        return false;
    }

    @Implementation
    protected void injectKeyPressed(int keyCode, int unicode) {
        record("injectKeyPressed", keyCode, unicode);
    }

    @Implementation
    protected void injectKeyReleased(int keyCode) {
        record("injectKeyReleased", keyCode);
    }

    @Implementation
    protected boolean render(int width, int height, boolean flag) {
        record("render", width, height, flag);
        return true;
    }

    @Implementation
    protected void pause() {
        record("pause");
    }

    @Implementation
    protected void resume() {
        record("resume");
    }

    @Implementation
    protected void nativeDeinit() {
        record("nativeDeinit");
    }

    @Implementation
    protected String getVariable(String name) {
        record("getVariable", name);
        return null;
    }

    @Implementation
    protected void callFunction(String funcName, String args) {
        record("callFunction", funcName, args);
    }

    @Implementation
    protected static void callScript(int handler, int value) {
        record("callScript", handler, value);
    }

    @Implementation
    protected static void callScriptForEditBox(int handler, int value, String text) {
        record("callScriptForEditBox", handler, value, text);
    }

    @Implementation
    protected static void callHttpCallback(int handler, boolean isOK, boolean isTimeOut, String result, String extraValue) {
        record("callHttpCallback", handler, isOK, isTimeOut, result, extraValue);
    }
}
