/*
 * Gives this node's address for matching partition entries: the system property cache.server.host
 * when it is set, otherwise the first non-loopback IPv4 address found when the singleton is built,
 * or null when there is none. isServerPartition compares a "host:port" entry against that address.
 */
package com.dralafen.levels.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 本节点地址：系统属性cache.server.host，未设置时取本机第一个非回环IPv4地址
 * 
 */
public class ServerHelper {

	public static final String SERVER_HOST = "cache.server.host";

	private static final ServerHelper INSTANCE = new ServerHelper();

	public static ServerHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Looked up once, when INSTANCE is built. The property is read again on every call, so setting
	 * or clearing it later still changes the answer.
	 */
	private final String localHost = findLocalHost();

	private ServerHelper() {
	}

	public String getServerHost() {
		return System.getProperty(SERVER_HOST, localHost);
	}

	/**
	 * 分区项(host:port)是否为本节点：其host与本节点地址相同
	 */
	public boolean isServerPartition(String partition) {
		String serverHost = getServerHost();
		return serverHost != null && partition.trim().startsWith(serverHost + ":");
	}

	private static String findLocalHost() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// 无可用网卡时不设置
		}
		return null;
	}
}
