/*
 * Sends one DNS query over UDP to port 53 of the given resolver and returns the first reply
 * datagram received within three seconds. A non-blocking channel is registered with its own
 * selector, bound to a random local port, connected and written once. The selector is then polled
 * until the key is readable or the deadline passes, which throws SocketTimeoutException. The reply
 * is trimmed to the bytes read, and once the key exists the selector and channel are closed in a
 * finally block.
 */
package com.tencent.cloudsdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.security.SecureRandom;

/**
 * 发送DNS请求的工具类。
 * 
 */
final class DnsUdpClient {

	/**
	 * 随机端口的随机数生成。
	 */
	private static SecureRandom random = new SecureRandom();
	
	/**
	 * 发起一次dns问询。
	 * 
	 * @param resolver 域名服务器
	 * @param message dns查询包
	 * @return 应答包包内容，未读到数据时为null
	 * @throws IOException IO异常
	 * @throws SocketTimeoutException 超时异常
	 */
    public static byte[] sendQuery(String resolver, byte[] message)
    	throws IOException, SocketTimeoutException {

    	SelectionKey key = null;
    	try {
    		DatagramChannel ch = DatagramChannel.open();
    		ch.configureBlocking(false);
    		
    		Selector sel = Selector.open();
    		key = ch.register(sel, SelectionKey.OP_READ);
    		
    		//在1024-65534中选个随机端口
    		int localPort = random.nextInt(64511) + 1024;
    		// nextInt(64511) yields 0 to 64510, so adding 1024 gives ports 1024 to 65534; a port
    		// already in use makes bind throw.
    		InetSocketAddress src = new InetSocketAddress(localPort);
			ch.socket().bind(src);
    		
    		InetSocketAddress dst = new InetSocketAddress(
					InetAddress.getByName(resolver), 53);
    		ch.connect(dst);
    		
 			ch.write(ByteBuffer.wrap(message));

			//分配接受应答包的缓存
			byte[] recvBuf = new byte[512];

			long start = System.currentTimeMillis();
			try {
				//最多等待3000毫秒
				long end = start + 3000;
				while (true) {
					// Before the first select the ready set is empty, so the first pass always
					// falls through to a select.
					if (key.isReadable()) {
						break;
					}
					
					// Recomputed each pass so an early wakeup still counts against the same
					// three-second deadline.
					long timeoutLeft = end - System.currentTimeMillis();
					
					int ready = 0;
					if (timeoutLeft > 0) {
						ready = key.selector().select(timeoutLeft);
					}
					else if (timeoutLeft == 0) {
						ready = key.selector().selectNow();
					}
					
					// A negative remainder skips both selects and leaves ready at zero, so an
					// already expired deadline also ends in a timeout.
					if (ready == 0) {
						throw new SocketTimeoutException();
					}
				}
			}
			finally {
				if (key.isValid()) {
					key.interestOps(0);
				}
			}

			// Read into a fixed 512-byte buffer; any part of a longer datagram is dropped.
			long readBytes = ch.read(ByteBuffer.wrap(recvBuf));
			
			if(readBytes > 0) {
				//截取收到的部分
				int buflen = (int) readBytes;
				byte[] tempRecvBuf = new byte[buflen];
				System.arraycopy(recvBuf, 0, tempRecvBuf, 0, buflen);
				return tempRecvBuf;
			}
		}
		finally {
			if (key != null) {
				key.selector().close();
				key.channel().close();
			}
		}
    	
		// Reached when read returns zero or less, for example when no datagram was actually
		// available.
		return null;
    }
}
