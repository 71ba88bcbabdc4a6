package com.tencent.cloudsdk;

import com.tencent.cloudsdk.defaultsdk.mna.report.TSocketRecvStatistics;

/**
 * 将请求状态记录到统计模块的任务。
 * 
 */
public final class RecvStatisticsTask implements Runnable {

	/**
	 * TSocket接收统计实例。
	 */
	private TSocketRecvStatistics statistics;
	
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
	 * RecvStatisticsTask的构造函数。
	 * 输入参数会赋值给内部变量。
	 * 
	 * @param statistics 请求的统计指标。
	 * @param domain 域名
	 * @param status 统计数据的状态
	 * @param costTime 统计数据的耗时
	 */
	public RecvStatisticsTask(TSocketRecvStatistics statistics, String domain, int status, long costTime) {
	
		// Values are captured at construction, and the record happens later on whatever thread
		// runs the task.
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
