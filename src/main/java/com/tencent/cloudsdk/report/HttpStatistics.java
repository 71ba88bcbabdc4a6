package com.tencent.cloudsdk.report;

import com.tencent.cloudsdk.PluginInfo;
import com.tencent.cloudsdk.ReflectionHelper;

/**
 * 网络请求统计
 */
public class HttpStatistics {

  /**
   * Pass as the code argument of report when the request succeeded; ERR_CODE_FAIL marks a failure.
   */
  public static final int ERR_CODE_SUCC = 0;
  public static final int ERR_CODE_FAIL = -1;
  private ReflectionHelper reflectiveProxy = new ReflectionHelper();

  private static final String TAG = HttpStatistics.class.getName();

  public HttpStatistics() {
    if (reflectiveProxy != null) {
      // 通过反射创建 MNA 插件或默认实现的实例
      Class[] cls = new Class[]{};
      Object[] values = new Object[]{};
      // The plugin class is tried first, with the default class as fallback; all later calls go to
      // whichever instance the helper holds.
      reflectiveProxy.instantiate(PluginInfo.MNA, 
                                  "com.tencent.cloudsdk.pluginsdk.mna.report.HttpStatistics",
                                  "com.tencent.cloudsdk.defaultsdk.mna.report.HttpStatistics",
                                  cls, values);
    }
  }

  /**
   * 记录请求开始时间
   */
  public void timeStart() {
    if (reflectiveProxy != null) {
      Class[] cls = new Class[]{};
      Object[] values = new Object[]{};
      // Call this before timeEnd and report, so the target can measure the request duration.
      reflectiveProxy.invokeMethod("timeStart", cls, values);
    }
  }

  /**
   * 记录请求结束时间
   */
  public void timeEnd() {
    if (reflectiveProxy != null) {
      Class[] cls = new Class[]{};
      Object[] values = new Object[]{};
      reflectiveProxy.invokeMethod("timeEnd", cls, values);
    }
  }

  /**
   * 上报请求数据。一般在timeStart()，timeEnd()后调用。
   * <p>
   * 示例:<br/>
   * HttpStatistics stt = new HttpStatistics();<br/>
   * stt.timeStart();//记录开始时间<br/>
   * 执行网络请求...<br/>
   * int req_size = 12;//请求包大小<br/>
   * if (请求成功){<br/>
   *     成功返回处理...<br/>
   *     stt.report(null, stt.ERR_CODE_SUCC, req_size);//上报数据<br/>
   * }<br/>
   * else{<br/>
   *     失败异常处理...<br/>
   *     String err_msg = e.toString();//失败原因<br/>
   *     stt.report(err_msg, stt.ERR_CODE_FAIL, 0);//上报数据<br/>
   * }
   * </p>
   * @param error 当error为null时，表示请求成功；error != null时，表示请求失败，error为异常描述
   * @param code  自定义错误码
   * @param reqSize   请求大小，单位字节
   */
  public void report(String error, int code, long reqSize) {
    if (reflectiveProxy != null) {
      Class[] cls = new Class[]{String.class,int.class,long.class};
      // The array order and boxed values must match the String, int, long signature so reflection
      // resolves the target's report method; reqSize is boxed as Long, not Integer.
      Object[] values = new Object[]{error, code, reqSize};
      reflectiveProxy.invokeMethod("report", cls, values);
    }
  }

}
