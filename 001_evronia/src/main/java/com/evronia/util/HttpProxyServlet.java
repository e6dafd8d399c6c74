package com.evronia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Report viewer behind /generateinetreport. Each request is passed on to the report server at
 * RPTSRV_HOST_AND_PORT with the same path info and query string, and the report server's answer
 * (status, content type and body) is streamed back. For example, with RPTSRV_HOST_AND_PORT
 * "http://localhost:9090", a request for /generateinetreport/page?id=1 is sent to
 * "http://localhost:9090/page?id=1".
 */
public class HttpProxyServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	/**
	 * Bytes copied per read. The body is streamed through and never held whole in memory.
	 */
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Scheme, host and port of the report server, for example "http://localhost:9090". It is set
	 * by AppServerServlet once the report server parameters are read.
	 */
	public static String RPTSRV_HOST_AND_PORT;

	/**
	 * Only GET is passed on. Other methods get HttpServlet's default answer.
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		forward(request, response);
	}

	/**
	 * Sends the request to the report server and copies its answer into the response.
	 */
	private void forward(HttpServletRequest request, HttpServletResponse response)
			throws IOException
	{
		// Only the path and query reach the report server. The request's headers and cookies are
		// not sent.
		URL url = new URL(getTargetUrl(request));
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) url.openConnection();
			// A redirect from the report server is not followed. Its status is passed back as it
			// is.
			connection.setInstanceFollowRedirects(false);

			// This sends the request. Status and content type are set before the body is written,
			// because the response may commit once bytes are sent.
			int status = connection.getResponseCode();
			response.setStatus(status);
			if (connection.getContentType() != null)
			{
				// No other answer headers are copied.
				response.setContentType(connection.getContentType());
			}

			// Error answers (4xx, 5xx) have their body on the error stream, which may be absent.
			InputStream in = status >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
			if (in != null)
			{
				try
				{
					copy(in, response.getOutputStream());
				}
				finally
				{
					in.close();
				}
			}
		}
		finally
		{
			if (connection != null)
			{
				// Runs even when copying fails, for example when the browser stops the download.
				connection.disconnect();
			}
		}
	}

	/**
	 * RPTSRV_HOST_AND_PORT followed by the request's path info ("/" when there is none) and, when
	 * present, "?" and the query string.
	 */
	private String getTargetUrl(HttpServletRequest request)
	{
		StringBuilder target = new StringBuilder(RPTSRV_HOST_AND_PORT);
		String pathInfo = request.getPathInfo();
		target.append(pathInfo != null ? pathInfo : "/");
		if (request.getQueryString() != null)
		{
			// The query string is appended as received, already encoded.
			target.append('?').append(request.getQueryString());
		}
		return target.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[BUFFER_SIZE];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}
}
