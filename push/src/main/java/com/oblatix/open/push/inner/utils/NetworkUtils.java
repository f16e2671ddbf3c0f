/*
 * Returns this machine's hardware address as lowercase hex, which the push client uses in its
 * registration cache key.
 */
package com.oblatix.open.push.inner.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络工具
 *
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 获取本机MAC地址（十六进制，无分隔），优先取本机地址所在网卡，否则取首个有MAC地址的网卡，都没有时为全0
     */
    public static String getLocalMac() {
        try {
            NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            // The loop stops as soon as an address is found; interfaces such as loopback can
            // report none, so later ones are tried.
            for (NetworkInterface each : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (mac != null) {
                    break;
                }
                mac = each.getHardwareAddress();
            }
            return mac == null ? "000000000000" : toHex(mac);
        } catch (Exception e) {
            return "000000000000";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes exactly two lowercase hex digits; Formatter treats a Byte as
            // unsigned, so −1 prints as ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
