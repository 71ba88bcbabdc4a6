/*
 * Mutable record of connection statistics for one domain and IP: connect counts, receive and send
 * counts, and for each size bucket a count and a summed delay, with a failure count for sends.
 * Every field is public with no checks or locking, so callers update counters directly and
 * toString only formats them.
 */
package com.tencent.cloudsdk;

public final class ConnectionStats {
    public int connectFailTimes;
    public int connectTimes;
    public String domain;
    public int ipType;
    /**
     * The address is held as a long, so toString prints it as a decimal number, not in dotted
     * form.
     */
    public long time;
    public long ip;
    public int recv10KTimes;
    /**
     * Delay totals are int sums and wrap silently past Integer.MAX_VALUE, like every int counter
     * here.
     */
    public int recv10KTotalDelay;
    public int recv1KTimes;
    public int recv1KTotalDelay;
    public int recv1MTimes;
    public int recv1MTotalDelay;
    public int recv4KTimes;
    public int recv4KTotalDelay;
    public int recvFailTimes;
    public int recvOtherTimes;
    /**
     * The only size total, and a long where the delay totals are ints.
     */
    public long recvOtherTotalSize;
    public int recvOtherTotalDelay;
    public int recvTimes;
    public int send1KFailTimes;
    public int send1KTimes;
    public int send1KTotalDelay;
    public int send1MFailTimes;
    public int send1MTimes;
    public int send1MTotalDelay;
    public int send4KFailTimes;
    public int send4KTimes;
    public int send4KTotalDelay;
    public int send10KFailTimes;
    public int send10KTimes;
    public int send10KTotalDelay;
    public int sendFailTimes;
    public int sendOtherFailTimes;
    public int sendOtherTimes;
    public int sendOtherTotalDelay;
    public int sendTimes;

    @Override
    public final String toString() {
        // Concatenation is split into parenthesised groups, but the result is one string of
        // name=value pairs, each but the last followed by ",\n", in field order from domain to
        // sendOtherTotalDelay; a null domain prints as "null".
        return ("domain=" + this.domain + ",\nip=" + this.ip + ",\nipType=" + this.ipType + ",\ntime=" + this.time + ",\nconnectTimes=" + this.connectTimes + ",\nconnectFailTimes=" + this.connectFailTimes + ",\nrecvTimes=" + this.recvTimes + ",\nrecvFailTimes=" + this.recvFailTimes) + (",\nrecv1KTimes=" + this.recv1KTimes + ",\nrecv1KTotalDelay=" + this.recv1KTotalDelay + ",\nrecv4KTimes=" + this.recv4KTimes + ",\nrecv4KTotalDelay=" + this.recv4KTotalDelay + ",\nrecv10KTimes=" + this.recv10KTimes + ",\nrecv10KTotalDelay=" + this.recv10KTotalDelay + ",\nrecv1MTimes=" + this.recv1MTimes + ",\nrecv1MTotalDelay=" + this.recv1MTotalDelay) + (",\nrecvOtherTimes=" + this.recvOtherTimes + ",\nrecvOtherTotalSize=" + this.recvOtherTotalSize + ",\nrecvOtherTotalDelay=" + this.recvOtherTotalDelay + ",\nsendTimes=" + this.sendTimes + ",\nsendFailTimes=" + this.sendFailTimes + ",\nsend1KTimes=" + this.send1KTimes + ",\nsend1KFailTimes=" + this.send1KFailTimes + ",\nsend1KTotalDelay=" + this.send1KTotalDelay) + (",\nsend4KTimes=" + this.send4KTimes + ",\nsend4KFailTimes=" + this.send4KFailTimes + ",\nsend4KTotalDelay=" + this.send4KTotalDelay + ",\nsend10KTimes=" + this.send10KTimes + ",\nsend10KFailTimes=" + this.send10KFailTimes + ",\nsend10KTotalDelay=" + this.send10KTotalDelay + ",\nsend1MTimes=" + this.send1MTimes + ",\nsend1MFailTimes=" + this.send1MFailTimes) + (",\nsend1MTotalDelay=" + this.send1MTotalDelay + ",\nsendOtherTimes=" + this.sendOtherTimes + ",\nsendOtherFailTimes=" + this.sendOtherFailTimes + ",\nsendOtherTotalDelay=" + this.sendOtherTotalDelay);
    }
}
