/*
 * Stand-in for the report server and for the BI analysis server, written from the portal's
 * callers: the URLs PrintingEngineManager.getURL builds (fetched by WEBUtilities.displayReport,
 * directly or through HttpProxyServlet at /generateinetreport) and the URL LoginAction.getBiUrl
 * builds for the WebBIContent menu item. It renders no real report: it answers with a plain
 * document listing what was asked.
 *
 * A small HTTP server on this machine (a loopback address only), started in-process by
 * PrintingEngineManager once the portal sets the report server's host and port (web.xml's
 * NSReportServerHost / NSReportServerHTTPPort), unless something already listens there (for
 * example the stand-in of another portal started on the same machine); PrintingEngineManager
 * tries again for each report URL, in case that other one has stopped since.
 *
 * GET /?report=FILE&init=FORMAT[&locale=LOCALE]&NAME=VALUE... : a document in FORMAT (pdf, html,
 * csv or xls) with the report file name, the format, the locale and every parameter name and value
 * in the order given; 400 when the report or the format is missing or unknown.
 * GET /analytics/saw.dll?Go&...&Path=PATH&P1=OP&P2=COLUMN&P3=VALUE : an html page naming the
 * analysis path and its filter.
 * Anything else: 404.
 */
package obvatia.newprintingengine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ReportHttpServer implements HttpHandler
{
	/** The path of the BI analysis URL. */
	static final String BI_PATH = "/analytics/saw.dll";

	private static HttpServer server;
	private static boolean toldInUse;

	/**
	 * Starts the server on the port of the host, when the host is this machine and the port is
	 * free; does nothing when it already runs in this JVM or the port is taken.
	 */
	static synchronized void startIfNone(String host, int port)
	{
		if (server != null || host == null || port <= 0)
		{
			return;
		}
		try
		{
			InetAddress address = InetAddress.getByName(host);
			if (!address.isLoopbackAddress())
			{
				return;
			}
			HttpServer s = HttpServer.create(new InetSocketAddress(address, port), 0);
			s.createContext("/", new ReportHttpServer());
			ExecutorService threads = Executors.newFixedThreadPool(4, new ThreadFactory()
			{
				public Thread newThread(Runnable r)
				{
					Thread t = new Thread(r, "report-server-stand-in");
					t.setDaemon(true);
					return t;
				}
			});
			s.setExecutor(threads);
			s.start();
			server = s;
			System.out.println("Report server stand-in listening on http://" + host + ":" + port + "/");
		}
		catch (BindException e)
		{
			if (!toldInUse)
			{
				System.out.println("Report server stand-in not started: " + host + ":" + port + " is in use already");
				toldInUse = true;
			}
		}
		catch (IOException e)
		{
			System.out.println("Report server stand-in not started on " + host + ":" + port + ": " + e);
		}
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			List<String[]> query = parseQuery(exchange.getRequestURI().getRawQuery());
			if ("/".equals(path))
			{
				answerReport(exchange, query);
			}
			else if (BI_PATH.equals(path))
			{
				answerAnalysis(exchange, query);
			}
			else
			{
				send(exchange, 404, "text/plain; charset=UTF-8", bytes("Not found: " + path));
			}
		}
		catch (RuntimeException e)
		{
			send(exchange, 500, "text/plain; charset=UTF-8", bytes("Report server stand-in: " + e));
		}
		finally
		{
			exchange.close();
		}
	}

	private void answerReport(HttpExchange exchange, List<String[]> query) throws IOException
	{
		String report = value(query, "report");
		String format = value(query, "init");
		if (report == null || report.length() == 0)
		{
			send(exchange, 400, "text/plain; charset=UTF-8", bytes("No report file name given"));
			return;
		}
		// the report's own lines: its name, how it was asked, then its parameters as set
		List<String[]> lines = new ArrayList<String[]>();
		lines.add(new String[] { "Report", report });
		lines.add(new String[] { "Format", format });
		lines.add(new String[] { "Locale", value(query, "locale") });
		for (String[] p : query)
		{
			if (!p[0].equals("report") && !p[0].equals("init") && !p[0].equals("locale"))
			{
				lines.add(p);
			}
		}
		if ("pdf".equals(format))
		{
			send(exchange, 200, "application/pdf", pdf(lines));
		}
		else if ("html".equals(format))
		{
			send(exchange, 200, "text/html; charset=UTF-8", bytes(html(report, lines)));
		}
		else if ("csv".equals(format))
		{
			send(exchange, 200, "text/csv; charset=UTF-8", bytes(csv(lines)));
		}
		else if ("xls".equals(format))
		{
			send(exchange, 200, "application/vnd.ms-excel", xls(lines));
		}
		else
		{
			send(exchange, 400, "text/plain; charset=UTF-8", bytes("Unknown format: " + format));
		}
	}

	/** The analysis page: its path and the filter (column, operator, value) the URL gives. */
	private void answerAnalysis(HttpExchange exchange, List<String[]> query) throws IOException
	{
		String path = value(query, "Path");
		if (path == null || path.length() == 0)
		{
			send(exchange, 400, "text/plain; charset=UTF-8", bytes("No analysis path given"));
			return;
		}
		List<String[]> lines = new ArrayList<String[]>();
		lines.add(new String[] { "Analysis", path });
		lines.add(new String[] { "Filter", value(query, "P2") + " " + value(query, "P1") + " " + value(query, "P3") });
		send(exchange, 200, "text/html; charset=UTF-8", bytes(html(path, lines)));
	}

	/** The query's name=value pairs in order, URL-decoded (UTF-8); a name alone gets "". */
	static List<String[]> parseQuery(String rawQuery)
	{
		List<String[]> pairs = new ArrayList<String[]>();
		if (rawQuery == null)
		{
			return pairs;
		}
		for (String part : rawQuery.split("&"))
		{
			if (part.length() == 0)
			{
				continue;
			}
			int eq = part.indexOf('=');
			String name = eq < 0 ? part : part.substring(0, eq);
			String value = eq < 0 ? "" : part.substring(eq + 1);
			pairs.add(new String[] { decode(name), decode(value) });
		}
		return pairs;
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The first value of that name, or null. */
	private static String value(List<String[]> query, String name)
	{
		for (String[] p : query)
		{
			if (p[0].equals(name))
			{
				return p[1];
			}
		}
		return null;
	}

	static String html(String title, List<String[]> lines)
	{
		StringBuilder s = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>");
		s.append(escape(title)).append("</title></head>\n<body>\n<h1>").append(escape(title)).append("</h1>\n<table>\n");
		for (String[] line : lines)
		{
			s.append("<tr><td>").append(escape(line[0])).append("</td><td>").append(escape(line[1])).append("</td></tr>\n");
		}
		return s.append("</table>\n</body></html>\n").toString();
	}

	private static String escape(String s)
	{
		if (s == null)
		{
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** One line a parameter, "name,value", quoted where a field holds a comma, quote or line break. */
	static String csv(List<String[]> lines)
	{
		StringBuilder s = new StringBuilder();
		for (String[] line : lines)
		{
			s.append(csvField(line[0])).append(',').append(csvField(line[1])).append("\r\n");
		}
		return s.toString();
	}

	private static String csvField(String s)
	{
		if (s == null)
		{
			return "";
		}
		if (s.indexOf(',') >= 0 || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0)
		{
			return '"' + s.replace("\"", "\"\"") + '"';
		}
		return s;
	}

	/** A workbook with one sheet, one row a line: name in the first cell, value in the second. */
	static byte[] xls(List<String[]> lines) throws IOException
	{
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("Report");
		for (int i = 0; i < lines.size(); i++)
		{
			HSSFRow row = sheet.createRow(i);
			row.createCell(0).setCellValue(lines.get(i)[0]);
			row.createCell(1).setCellValue(lines.get(i)[1] == null ? "" : lines.get(i)[1]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		workbook.close();
		return out.toByteArray();
	}

	/** A4 pages of "name: value" lines in Helvetica; characters the font cannot show become '?'. */
	static byte[] pdf(List<String[]> lines) throws IOException
	{
		final float margin = 50;
		final float leading = 14;
		final int width = 90;
		List<String> text = new ArrayList<String>();
		for (String[] line : lines)
		{
			String t = printable(line[0] + ": " + (line[1] == null ? "" : line[1]));
			while (t.length() > width)
			{
				text.add(t.substring(0, width));
				t = "    " + t.substring(width);
			}
			text.add(t);
		}
		PDDocument document = new PDDocument();
		try
		{
			int perPage = (int) ((PDRectangle.A4.getHeight() - 2 * margin) / leading);
			for (int first = 0; first < text.size(); first += perPage)
			{
				PDPage page = new PDPage(PDRectangle.A4);
				document.addPage(page);
				PDPageContentStream content = new PDPageContentStream(document, page);
				content.beginText();
				content.setFont(PDType1Font.HELVETICA, 11);
				content.setLeading(leading);
				content.newLineAtOffset(margin, PDRectangle.A4.getHeight() - margin);
				for (int i = first; i < Math.min(first + perPage, text.size()); i++)
				{
					content.showText(text.get(i));
					content.newLine();
				}
				content.endText();
				content.close();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out.toByteArray();
		}
		finally
		{
			document.close();
		}
	}

	private static String printable(String s)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			try
			{
				PDType1Font.HELVETICA.encode(String.valueOf(c));
				result.append(c);
			}
			catch (Exception e)
			{
				result.append('?');
			}
		}
		return result.toString();
	}

	private static byte[] bytes(String s)
	{
		try
		{
			return s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
