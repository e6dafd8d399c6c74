/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * Search criteria handed to the server: a list of conditions, each a field name, an operator code,
 * a value and a flag code, kept in the order they were added. The codes are the numbers the callers
 * pass (operator 1 is used for equality throughout; the search forms pass their search type).
 */
package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectionCriteria implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** One condition: field, operator code, value (String, Long, Integer, Boolean, Date, a list ...) and flag code. */
	public static class Condition implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private String field;
		private int operator;
		private Object value;
		private int flag;

		public Condition()
		{
		}

		public Condition(String field, int operator, Object value, int flag)
		{
			this.field = field;
			this.operator = operator;
			this.value = value;
			this.flag = flag;
		}

		public String getField()
		{
			return field;
		}

		public void setField(String field)
		{
			this.field = field;
		}

		public int getOperator()
		{
			return operator;
		}

		public void setOperator(int operator)
		{
			this.operator = operator;
		}

		public Object getValue()
		{
			return value;
		}

		public void setValue(Object value)
		{
			this.value = value;
		}

		public int getFlag()
		{
			return flag;
		}

		public void setFlag(int flag)
		{
			this.flag = flag;
		}

		public String toString()
		{
			return field + " " + operator + " " + value + " " + flag;
		}
	}

	private ArrayList<Condition> conditions = new ArrayList<Condition>();

	public void addCondition(String field, int operator, Object value, int flag)
	{
		conditions.add(new Condition(field, operator, value, flag));
	}

	public void resetConditions()
	{
		conditions.clear();
	}

	public ArrayList<Condition> getConditions()
	{
		return conditions;
	}

	public void setConditions(ArrayList<Condition> conditions)
	{
		this.conditions = conditions;
	}

	public String toString()
	{
		return conditions.toString();
	}
}
