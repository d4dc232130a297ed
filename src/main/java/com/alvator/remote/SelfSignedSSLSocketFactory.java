/*
 * Makes TLS sockets for Commons HttpClient from one lazily built context that uses the JVM's
 * default trust store, and turns on HTTPS host-name checking before each socket is returned. Every
 * createSocket variant goes through getContext and then checkHost. The variant with connection
 * parameters binds and connects the socket itself when a timeout is set. equals and hashCode make
 * all instances equal.
 */
package com.alvator.remote;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * An https socket factory that checks the server's certificate and host name against the trust store of Java, where a
 * server's self-signed certificate is added (keytool -importcert, or the trust store named by javax.net.ssl.trustStore).
 */
public class SelfSignedSSLSocketFactory implements SecureProtocolSocketFactory {

	private SSLContext m_Context;

	private synchronized SSLContext getContext() throws IOException {
		// The context is built on first use; synchronized so that concurrent callers share a
		// single context.
		if (m_Context == null) {
			try {
				m_Context = SSLContext.getInstance("TLS");
				// Null arguments let the provider choose its default trust managers and random
				// source.
				m_Context.init(null, null, null);
			} catch (GeneralSecurityException ex) {
				throw new IOException("Can't create the SSL context", ex);
			}
		}
		return m_Context;
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
		return checkHost(getContext().getSocketFactory().createSocket(host, port, localAddress, localPort));
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params) throws IOException {
		int timeout = params.getConnectionTimeout();
		// Zero means no connect timeout, so the factory's own connecting call is enough.
		if (timeout == 0) {
			return createSocket(host, port, localAddress, localPort);
		}
		SocketFactory factory = getContext().getSocketFactory();
		// An unconnected socket lets connect apply the timeout; host checking is set before the
		// handshake, which starts on first I/O.
		Socket socket = checkHost(factory.createSocket());
		socket.bind(new InetSocketAddress(localAddress, localPort));
		socket.connect(new InetSocketAddress(host, port), timeout);
		return socket;
	}

	public Socket createSocket(String host, int port) throws IOException {
		return checkHost(getContext().getSocketFactory().createSocket(host, port));
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return checkHost(getContext().getSocketFactory().createSocket(socket, host, port, autoClose));
	}

	/** Has the handshake check that the server's certificate names the host connected to. */
	private static Socket checkHost(Socket socket) {
		SSLParameters params = ((SSLSocket) socket).getSSLParameters();
		// With this algorithm set, the handshake fails when the certificate does not name the
		// host.
		params.setEndpointIdentificationAlgorithm("HTTPS");
		((SSLSocket) socket).setSSLParameters(params);
		return socket;
	}

	@Override
	public boolean equals(Object obj) {
		// Instances hold no settings, so equality and hashCode depend only on the class.
		return obj != null && obj.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}
}
