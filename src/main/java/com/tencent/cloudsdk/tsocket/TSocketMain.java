/*
 * Forwards a static test call by reflection to the MNA plugin class or its default counterpart,
 * passing no arguments.
 */
package com.tencent.cloudsdk.tsocket;

import com.tencent.cloudsdk.PluginInfo;
import com.tencent.cloudsdk.ReflectionHelper;

public class TSocketMain {

  private static final String TAG = TSocketMain.class.getName();

  public static void test() {
    // 通过反射调用 MNA 插件或默认实现的静态 test 方法
    Class[] cls = new Class[]{};
    Object[] values = new Object[]{};
    // Empty type and value arrays select the no-argument test method.
    ReflectionHelper.invokeStaticMethod(PluginInfo.MNA,
                                        "com.tencent.cloudsdk.pluginsdk.mna.tsocket.TSocketMain",
                                        "com.tencent.cloudsdk.defaultsdk.mna.tsocket.TSocketMain",
                                        "test",
                                        cls, values);
  }
}
