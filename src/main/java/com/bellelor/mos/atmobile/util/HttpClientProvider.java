/*
 * Lazily builds one pooled HttpClient and returns it on every call. http uses plain sockets, and
 * https uses the TlsSocketFactory below.
 */
package com.bellelor.mos.atmobile.util;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Hands out the one HttpClient the app shares. It follows the system's proxy (ProxySelector).
 * The platform holds older copies of a few org.apache.http.conn.ssl classes, which the library's
 * SSLConnectionSocketFactory cannot load against; so the socket factories are given here and
 * https runs on the platform's TLS sockets with host name checking.
 */
public class HttpClientProvider {
	private static HttpClient client;

	/**
	 * synchronized so that concurrent first calls build only one client; later calls return the
	 * same instance.
	 */
	public static synchronized HttpClient getClient(Context context) {
		if (client == null) {
			PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", new TlsSocketFactory()).build());
			// At most 10 pooled connections per route, that is per target host and scheme.
			cm.setDefaultMaxPerRoute(10);
			// useSystemProperties makes the builder take settings such as proxies from the system
			// properties.
			client = HttpClientBuilder.create().useSystemProperties().setConnectionManager(cm).build();
		}
		return client;
	}

	/**
	 * Connection factory for https: the pool asks createSocket for a plain socket, then
	 * connectSocket connects it and wraps it in TLS.
	 */
	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			sock.connect(remoteAddress, connectTimeout);
			// The host name, not the resolved address, goes to the TLS layer, so the certificate
			// is checked against that name.
			return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// autoClose true means that closing the TLS socket also closes the TCP socket beneath
			// it.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters params = ssl.getSSLParameters();
			// With HTTPS endpoint identification, the handshake fails when the certificate does
			// not match target.
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			// Handshaking here makes certificate and name errors surface while connecting, as
			// IOExceptions, rather than on the first write.
			ssl.startHandshake();
			return ssl;
		}
	}
}
