/*
 * Holds the socket read timeout and connection timeout that HttpConnection applies to each Apache
 * client it builds.
 */
package com.lidroid.xutils.ext.network.url;

public class ConnectionConfig {
	private int so_timrout;
	private int connection_timeout;

	public ConnectionConfig(int so_timrout, int connection_timeout) {
		super();
		this.so_timrout = so_timrout;
		this.connection_timeout = connection_timeout;
	}

	public int getSo_timrout() {
		return so_timrout;
	}

	public int getConnection_timeout() {
		return connection_timeout;
	}

}
