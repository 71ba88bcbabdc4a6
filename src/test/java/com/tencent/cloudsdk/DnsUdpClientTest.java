/*
 * Runs DnsUdpClient.sendQuery against a local UDP socket on port 53, first for one reply round
 * trip and then for a timeout when the socket stays silent. Only java.net sockets take part, so
 * this test runs on plain JUnit.
 */
package com.tencent.cloudsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.junit.Test;

public class DnsUdpClientTest {

    @Test
    public void queryGetsTheResolversAnswerOrTimesOut() throws Exception {
        byte[] query = { 0x12, 0x34, 0x01, 0x00, 0, 1, 0, 0, 0, 0, 0, 0 };
        try (DatagramSocket resolver = new DatagramSocket(new InetSocketAddress("127.0.0.1", 53))) {
            // Answers exactly one datagram with a copy that has the high bit of its third byte
            // set, so the test fails if the client returns its own query instead of the reply.
            Thread answer = new Thread(() -> {
                try {
                    DatagramPacket packet = new DatagramPacket(new byte[512], 512);
                    resolver.receive(packet);
                    byte[] reply = Arrays.copyOf(packet.getData(), packet.getLength());
                    reply[2] |= (byte) 0x80;
                    resolver.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            answer.start();
            byte[] expected = query.clone();
            expected[2] |= (byte) 0x80;
            assertArrayEquals(expected, DnsUdpClient.sendQuery("127.0.0.1", query));
            // Waits for the answering thread to finish, so no reply is pending when the unanswered
            // query goes out.
            answer.join();

            try {
                // The resolver socket is still bound, so this datagram arrives but is never
                // answered.
                DnsUdpClient.sendQuery("127.0.0.1", query);
                fail("no answer must time out");
            } catch (SocketTimeoutException expectedTimeout) {
                // the resolver got the query and kept silent
            }
        }
    }
}
