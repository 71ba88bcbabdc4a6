/*
 * The start: does the Android launcher's and the GL thread's part for Director on Robolectric,
 * which stands in for the device. Run by name: mvn -q test -Dtest=DirectorStart [-Dassets=DIR]
 */
package com.quadetia.engine;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.quadetia.engine.android.AndroidSharedPreferences;
import com.quadetia.engine.android.Director;
import com.quadetia.engine.android.MyRenderer;
import com.quadetia.engine.android.ShadowDirector;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DirectorStart {

    /**
     * Builds and resumes Director as the launcher does, then creates and sizes its GL surface as
     * the GL thread does. assetsPath, when not null, goes in the "assets_path" extra. The engine's
     * record starts afresh, as a new process's would.
     */
    public static ActivityController<Director> launch(String assetsPath) {
        ShadowDirector.calls.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Director.class);
        if (assetsPath != null) {
            intent.putExtra("assets_path", assetsPath);
        }
        ActivityController<Director> controller = Robolectric.buildActivity(Director.class, intent).setup();
        MyRenderer renderer = controller.get().m_GLView.mRenderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        return controller;
    }

    /**
     * Draws one frame as the GL thread does.
     */
    public static void frame(Director director) {
        director.m_GLView.mRenderer.onDrawFrame(null);
    }

    @Test
    public void start() {
        Director director = launch(System.getProperty("assets")).get();
        frame(director);

        System.out.println("== view tree");
        print(director.getWindow().getDecorView(), "");
        System.out.println("== engine record");
        for (String call : ShadowDirector.calls) {
            System.out.println(call);
        }
        System.out.println("== preferences");
        Map<String, ?> prefs = director.getSharedPreferences(AndroidSharedPreferences.PREFS_NAME, 0).getAll();
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(prefs).entrySet()) {
            System.out.println(entry.getKey() + " = " + entry.getValue());
        }
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
