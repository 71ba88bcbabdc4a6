/*
 * Mutable, unsynchronized record of one domain's request statistics for a given IP and time. It
 * holds overall request and failure counts plus, for each size bucket, a request count, a failure
 * count and a summed delay. The fields are public and filled by callers; the class itself only
 * formats them for output.
 */
package com.tencent.cloudsdk;

/**
 * 域名统计数据的实体类。
 * 
 */
public final class DomainStats {

	/**
	 * 访问的域名
	 */
	public String domain;
	
	/**
	 * 访问的IP
	 */
	public long ip;
	
	/**
	 * 访问IP的Type
	 */
	public int ipType;
	
	/**
	 * 统计时间
	 */
	public long time;
	
	/**
	 * 请求服务的总次数
	 */
	public int requestTimes;
	
	/**
	 * 请求服务的失败次数
	 */
	public int requestFailTimes;
	
	/**
	 * 1K以内请求服务的总次数
	 */
	public int request1KTimes;
	
	/**
	 * 1K以内请求服务的失败次数
	 */
	public int request1KFailTimes;
	
	/**
	 * 1K以内请求服务的总延迟时间
	 */
	public long request1KTotalDelay;
	
	/**
	 * 1K至4K请求服务的总次数
	 */
	public int request4KTimes;
	
	/**
	 * 1K至4K请求服务的失败次数
	 */
	public int request4KFailTimes;
	
	/**
	 * 1K至4K请求服务的总延迟时间
	 */
	public long request4KTotalDelay;
	
	/**
	 * 4K至10K请求服务的总次数
	 */
	public int request10KTimes;
	
	/**
	 * 4K至10K请求服务的失败次数
	 */
	public int request10KFailTimes;
	
	/**
	 * 4K至10K请求服务的总延迟时间
	 */
	public long request10KTotalDelay;
	
	/**
	 * 1MB以内请求服务的总次数
	 */
	public int request1MTimes;
	
	/**
	 * 1MB以内请求服务的失败次数
	 */
	public int request1MFailTimes;
	
	/**
	 * 1MB以内请求服务的总延迟时间
	 */
	public long request1MTotalDelay;
	
	/**
	 * 1M以上请求服务的总次数
	 */
	public int requestOtherTimes;
	
	/**
	 * 1M以上请求服务的失败次数
	 */
	public int requestOtherFailTimes;
	
	/**
	 * 1M以上请求服务的总延迟时间
	 */
	public long requestOtherTotalDelay;

	/**
	 * Builds a text dump with one name=value pair per field, in declaration order, separated by a
	 * comma and a newline, with no trailing separator. For example, domain "a.com" with ip 1
	 * starts as "domain=a.com," then "ip=1," on the next line.
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("domain=");
		sb.append(domain);
		sb.append(",\nip=");
		// The IP is appended as its raw long value, not in dotted form.
		sb.append(ip);
		sb.append(",\nipType=");
		sb.append(ipType);
		sb.append(",\ntime=");
		sb.append(time);
		sb.append(",\nrequestTimes=");
		sb.append(requestTimes);
		sb.append(",\nrequestFailTimes=");
		sb.append(requestFailTimes);
		sb.append(",\nrequest1KTimes=");
		sb.append(request1KTimes);
		sb.append(",\nrequest1KFailTimes=");
		sb.append(request1KFailTimes);
		sb.append(",\nrequest1KTotalDelay=");
		sb.append(request1KTotalDelay);
		sb.append(",\nrequest4KTimes=");
		sb.append(request4KTimes);
		sb.append(",\nrequest4KFailTimes=");
		sb.append(request4KFailTimes);
		sb.append(",\nrequest4KTotalDelay=");
		sb.append(request4KTotalDelay);
		sb.append(",\nrequest10KTimes=");
		sb.append(request10KTimes);
		sb.append(",\nrequest10KFailTimes=");
		sb.append(request10KFailTimes);
		sb.append(",\nrequest10KTotalDelay=");
		sb.append(request10KTotalDelay);
		sb.append(",\nrequest1MTimes=");
		sb.append(request1MTimes);
		sb.append(",\nrequest1MFailTimes=");
		sb.append(request1MFailTimes);
		sb.append(",\nrequest1MTotalDelay=");
		sb.append(request1MTotalDelay);
		sb.append(",\nrequestOtherTimes=");
		sb.append(requestOtherTimes);
		sb.append(",\nrequestOtherFailTimes=");
		sb.append(requestOtherFailTimes);
		sb.append(",\nrequestOtherTotalDelay=");
		sb.append(requestOtherTotalDelay);
		
		// A null domain appears as the text "null" rather than failing.
		return sb.toString();
	}
	
}
