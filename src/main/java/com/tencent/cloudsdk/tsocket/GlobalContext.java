package com.tencent.cloudsdk.tsocket;

import android.content.Context;

import com.tencent.cloudsdk.PluginInfo;
import com.tencent.cloudsdk.ReflectionHelper;

/**
 * Holds no state; the context is passed on to the MNA implementation.
 */
public class GlobalContext {

  public static void setContext(Context context) {
    // 通过反射调用 MNA 插件或默认实现的静态 setContext 方法
    Class[] cls = new Class[]{Context.class};
    Object[] values = new Object[]{context};
    // Names the plugin class first and the default second; cls must match the target's parameter
    // list, a single Context.
    ReflectionHelper.invokeStaticMethod(PluginInfo.MNA,
                                        "com.tencent.cloudsdk.pluginsdk.mna.tsocket.GlobalContext",
                                        "com.tencent.cloudsdk.defaultsdk.mna.tsocket.GlobalContext",
                                        "setContext",
                                        cls, values);
  }
}
