/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The server itself.
 */
package obvatia.proxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import obvatia.exceptions.ServerArchipelException;

public class AppServerMgr extends GenericMgr
{
	public AppServerMgr(DataStore store)
	{
		super(store);
	}

	/** There is no SNMP agent beside this stand-in. */
	public boolean isSnmpAgentEnabled()
	{
		return false;
	}

	/**
	 * Counts the rows a report's query selects, for WEBUtilities.allowReportPreview, which makes
	 * the query from PrintingEngineManager.getSQL: "select count(*) from TABLE [where COLUMN =
	 * 'value' and COLUMN in ('a', 'b') ...]". The table is described by the store's ReportTable
	 * of that code (seed-reports.txt): its rows are the store's objects of its row class (for a
	 * table of daily rows, each of these counts once for every day of its period that the
	 * conditions on "day" leave). A condition on one of its columns keeps the rows whose property
	 * equals one of the values (or, for a "<=" or ">=" column, lies on the right side of the
	 * value); one whose only value is -1 (the portal's "all") keeps every row; conditions on other
	 * names (the report's options, such as its sort order) leave the rows as they are.
	 * ServerArchipelException when the query cannot be read or the table is not described.
	 */
	public long getResultSqlCount(String sql)
	{
		Query q = new Query(sql);
		ReportTable table = null;
		for (ReportTable t : store.all(ReportTable.class))
		{
			if (q.table.equalsIgnoreCase(t.getCode()))
			{
				table = t;
			}
		}
		if (table == null)
		{
			throw new ServerArchipelException("Report table " + q.table + " is not in the stand-in's data");
		}
		List<?> rows;
		try
		{
			rows = store.all(Class.forName(table.getRowClass()));
		}
		catch (ClassNotFoundException e)
		{
			throw new ServerArchipelException("Report table " + q.table + ": no row class " + table.getRowClass());
		}
		long count = 0;
		for (Object row : rows)
		{
			boolean selected = true;
			String firstDay = null;
			String lastDay = null;
			for (int i = 0; i < q.columns.size() && selected; i++)
			{
				Column column = columnOf(table, q.columns.get(i));
				List<String> values = q.values.get(i);
				if (column == null || (values.size() == 1 && "-1".equals(values.get(0))))
				{
					continue;
				}
				if (DAY.equals(column.path) && table.getPerDay() != null)
				{
					if (column.operator != '>')
					{
						firstDay = later(firstDay, day(values.get(0)));
					}
					if (column.operator != '<')
					{
						lastDay = earlier(lastDay, day(values.get(0)));
					}
					continue;
				}
				Object v = DataStore.property(row, column.path);
				selected = false;
				for (String value : values)
				{
					selected = selected || column.accepts(v, value);
				}
			}
			if (selected)
			{
				count += table.getPerDay() == null ? 1 : days(table, row, firstDay, lastDay);
			}
		}
		return count;
	}

	/** The path of the day in the conditions on a table of daily rows. */
	private static final String DAY = "day";

	/**
	 * The number of days of the row's period (ReportTable.perDay) from the first day to the last
	 * day given (null: no bound), up to today at most; a row without a last date has its first
	 * date only.
	 */
	private static long days(ReportTable table, Object row, String firstDay, String lastDay)
	{
		String[] paths = table.getPerDay().split("\\.\\.");
		Object from = DataStore.property(row, paths[0].trim());
		Object to = paths.length > 1 ? DataStore.property(row, paths[1].trim()) : null;
		if (!(from instanceof Date))
		{
			return 0;
		}
		String first = later(text(from), firstDay);
		String last = earlier(earlier(to instanceof Date ? text(to) : text(from), lastDay), text(new Date()));
		if (first.compareTo(last) > 0)
		{
			return 0;
		}
		long millis = java.sql.Date.valueOf(last).getTime() - java.sql.Date.valueOf(first).getTime();
		return Math.round(millis / (24d * 60 * 60 * 1000)) + 1;
	}

	/** The value as a day (yyyy-MM-dd); ServerArchipelException when it is none. */
	private static String day(String value)
	{
		try
		{
			return text(java.sql.Date.valueOf(value.trim()));
		}
		catch (RuntimeException e)
		{
			throw new ServerArchipelException("Not a day (yyyy-MM-dd): " + value);
		}
	}

	private static String later(String a, String b)
	{
		return a == null ? b : b == null || a.compareTo(b) >= 0 ? a : b;
	}

	private static String earlier(String a, String b)
	{
		return a == null ? b : b == null || a.compareTo(b) <= 0 ? a : b;
	}

	/** A date as yyyy-MM-dd, anything else as its text. */
	private static String text(Object v)
	{
		return v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format((Date) v) : String.valueOf(v);
	}

	/** The table's column of that name, or null when the table has no such column. */
	private static Column columnOf(ReportTable table, String name)
	{
		for (String c : table.getColumns())
		{
			int eq = c.indexOf('=');
			if (eq <= 0)
			{
				continue;
			}
			char operator = c.charAt(eq - 1) == '<' || c.charAt(eq - 1) == '>' ? c.charAt(eq - 1) : '=';
			String column = c.substring(0, operator == '=' ? eq : eq - 1).trim();
			if (column.equalsIgnoreCase(name))
			{
				return new Column(operator, c.substring(eq + 1).trim());
			}
		}
		return null;
	}

	/** A column of a report table: the row property it compares and how ('=', '<' for "<=", '>' for ">="). */
	private static class Column
	{
		final char operator;
		final String path;

		Column(char operator, String path)
		{
			this.operator = operator;
			this.path = path;
		}

		/** Whether the row's property v meets the condition's value. */
		boolean accepts(Object v, String value)
		{
			if (v == null || value == null)
			{
				return false;
			}
			if (operator == '=')
			{
				return text(v).equalsIgnoreCase(value);
			}
			int c;
			if (v instanceof Number)
			{
				try
				{
					c = Double.compare(Double.parseDouble(value.trim()), ((Number) v).doubleValue());
				}
				catch (NumberFormatException e)
				{
					throw new ServerArchipelException("Not a number: " + value);
				}
			}
			else
			{
				c = value.trim().compareTo(text(v));
			}
			return operator == '<' ? c <= 0 : c >= 0;
		}
	}

	/** The table and the conditions of a count query, read left to right. */
	private static class Query
	{
		final String sql;
		int pos;
		String table;
		final List<String> columns = new ArrayList<String>();
		final List<List<String>> values = new ArrayList<List<String>>();

		Query(String sql)
		{
			this.sql = sql == null ? "" : sql.trim();
			expectWord("select");
			expectWord("count(*)");
			expectWord("from");
			table = word();
			if (pos < this.sql.length())
			{
				expectWord("where");
				do
				{
					columns.add(word());
					List<String> list = new ArrayList<String>();
					if (skip("="))
					{
						list.add(literal());
					}
					else
					{
						expectWord("in");
						expect("(");
						do
						{
							list.add(literal());
						}
						while (skip(","));
						expect(")");
					}
					values.add(list);
				}
				while (pos < this.sql.length() && nextWordIs("and"));
				if (pos < this.sql.length())
				{
					fail();
				}
			}
		}

		private void blanks()
		{
			while (pos < sql.length() && Character.isWhitespace(sql.charAt(pos)))
			{
				pos++;
			}
		}

		private String word()
		{
			blanks();
			int start = pos;
			while (pos < sql.length() && !Character.isWhitespace(sql.charAt(pos)) && "=,()'".indexOf(sql.charAt(pos)) < 0)
			{
				pos++;
			}
			if (start == pos)
			{
				fail();
			}
			String w = sql.substring(start, pos);
			blanks();
			return w;
		}

		private boolean nextWordIs(String expected)
		{
			int start = pos;
			if (sql.regionMatches(true, pos, expected, 0, expected.length()))
			{
				pos += expected.length();
				if (pos < sql.length() && Character.isWhitespace(sql.charAt(pos)))
				{
					blanks();
					return true;
				}
			}
			pos = start;
			return false;
		}

		private void expectWord(String expected)
		{
			blanks();
			if (!sql.regionMatches(true, pos, expected, 0, expected.length()))
			{
				fail();
			}
			pos += expected.length();
			blanks();
		}

		private boolean skip(String symbol)
		{
			blanks();
			if (sql.startsWith(symbol, pos))
			{
				pos += symbol.length();
				blanks();
				return true;
			}
			return false;
		}

		private void expect(String symbol)
		{
			if (!skip(symbol))
			{
				fail();
			}
		}

		/** 'text' (with '' for a quote), null, or a bare number. */
		private String literal()
		{
			blanks();
			if (pos < sql.length() && sql.charAt(pos) == '\'')
			{
				StringBuilder s = new StringBuilder();
				pos++;
				while (true)
				{
					if (pos >= sql.length())
					{
						fail();
					}
					char c = sql.charAt(pos++);
					if (c == '\'')
					{
						if (pos < sql.length() && sql.charAt(pos) == '\'')
						{
							s.append('\'');
							pos++;
						}
						else
						{
							break;
						}
					}
					else
					{
						s.append(c);
					}
				}
				blanks();
				return s.toString();
			}
			String w = word();
			return "null".equalsIgnoreCase(w) ? null : w;
		}

		private void fail()
		{
			throw new ServerArchipelException("Cannot read the report query at " + pos + ": " + sql);
		}
	}
}
