/*
 * Stand-in for the application server (obvatia), written from the portal's callers.
 * The server itself.
 */
package obvatia.proxy;

import java.util.ArrayList;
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
	 * of that code (seed-reports.txt): its rows are the store's objects of its row class. A
	 * condition on one of its columns keeps the rows whose property equals one of the values; one
	 * whose only value is -1 (the portal's "all") keeps every row; conditions on other names (the
	 * report's options, such as its sort order) leave the rows as they are.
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
			for (int i = 0; i < q.columns.size() && selected; i++)
			{
				String path = propertyOf(table, q.columns.get(i));
				List<String> values = q.values.get(i);
				if (path == null || (values.size() == 1 && "-1".equals(values.get(0))))
				{
					continue;
				}
				Object v = DataStore.property(row, path);
				selected = false;
				for (String value : values)
				{
					selected = selected || (v != null && value != null && String.valueOf(v).equalsIgnoreCase(value));
				}
			}
			if (selected)
			{
				count++;
			}
		}
		return count;
	}

	/** The row property of the table's column, or null when the table has no such column. */
	private static String propertyOf(ReportTable table, String column)
	{
		for (String c : table.getColumns())
		{
			int eq = c.indexOf('=');
			if (eq > 0 && c.substring(0, eq).trim().equalsIgnoreCase(column))
			{
				return c.substring(eq + 1).trim();
			}
		}
		return null;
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
