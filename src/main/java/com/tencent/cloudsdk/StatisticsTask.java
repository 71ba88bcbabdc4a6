package com.tencent.cloudsdk;

import com.tencent.cloudsdk.defaultsdk.mna.report.HttpStatistics;

/**
 * 将请求状态记录到统计模块的任务。
 * 
 */
public final class StatisticsTask implements Runnable {

	/**
	 * Http统计实例。
	 */
	private HttpStatistics statistics;
	
	/**
	 * 域名。
	 */
	private String domain;
	
	/**
	 * 统计数据的状态。
	 */
	private int status;
	
	/**
	 * 统计数据的耗时。
	 */
	private long costTime;
	
	/**
	 * StatisticsTask的构造函数。
	 * 输入参数会赋值给内部变量。
	 * 
	 * @param statistics Http统计实例
	 * @param domain 域名
	 * @param status 统计数据的状态
	 * @param costTime 统计数据的耗时
	 */
	public StatisticsTask(HttpStatistics statistics, String domain, int status, long costTime) {
	
		// Fields are captured at construction, so the record uses the values from when the task
		// was created, not when it runs.
		this.statistics = statistics;
		this.domain = domain;
		this.status = status;
		this.costTime = costTime;
	}
	
	/**
	 * 调用记录统计的逻辑。
	 */
	@Override
    public final void run() {
		// A null statistics instance makes run throw NullPointerException on the executing thread.
		statistics.record(domain, status, costTime);
    }
}
