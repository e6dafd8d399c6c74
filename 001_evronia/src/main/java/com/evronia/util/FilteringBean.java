/*
 * Each of the 22 texts is an independent string with its own setter, and nothing here ties a text
 * to a table or column, so which text filters which column is settled by the pages and actions
 * that use them. The bean is Serializable with a fixed serialVersionUID, so a serialized bean can
 * be read back while its fields stay compatible.
 */
package com.evronia.util;

import java.io.Serializable;

/**
 * Session bean holding the texts typed into the column filters of the data tables (text1 to
 * text22). The actions that show those tables clear the texts they use by setting them to "";
 * a new bean starts with every text empty.
 */
public class FilteringBean implements Serializable, IAbsSessionManagedBean
{
	/**
	 * Kept fixed so that serialized beans stay readable after the class is recompiled without
	 * changes to its fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starting at "" rather than null means a new bean looks the same as one whose filters an
	 * action has just cleared.
	 */
	private String text1 = "";
	private String text2 = "";
	private String text3 = "";
	private String text4 = "";
	private String text5 = "";
	private String text6 = "";
	private String text7 = "";
	private String text8 = "";
	private String text9 = "";
	private String text10 = "";
	private String text11 = "";
	private String text12 = "";
	private String text13 = "";
	private String text14 = "";
	private String text15 = "";
	private String text16 = "";
	private String text17 = "";
	private String text18 = "";
	private String text19 = "";
	private String text20 = "";
	private String text21 = "";
	private String text22 = "";

	/**
	 * Each setter stores the value as given, with no trimming and no null check, so passing null
	 * replaces the empty default with null.
	 */
	public void setText1(String text1)
	{
		this.text1 = text1;
	}

	public void setText2(String text2)
	{
		this.text2 = text2;
	}

	public void setText3(String text3)
	{
		this.text3 = text3;
	}

	public void setText4(String text4)
	{
		this.text4 = text4;
	}

	public void setText5(String text5)
	{
		this.text5 = text5;
	}

	public void setText6(String text6)
	{
		this.text6 = text6;
	}

	public void setText7(String text7)
	{
		this.text7 = text7;
	}

	public void setText8(String text8)
	{
		this.text8 = text8;
	}

	public void setText9(String text9)
	{
		this.text9 = text9;
	}

	public void setText10(String text10)
	{
		this.text10 = text10;
	}

	public void setText11(String text11)
	{
		this.text11 = text11;
	}

	public void setText12(String text12)
	{
		this.text12 = text12;
	}

	public void setText13(String text13)
	{
		this.text13 = text13;
	}

	public void setText14(String text14)
	{
		this.text14 = text14;
	}

	public void setText15(String text15)
	{
		this.text15 = text15;
	}

	public void setText16(String text16)
	{
		this.text16 = text16;
	}

	public void setText17(String text17)
	{
		this.text17 = text17;
	}

	public void setText18(String text18)
	{
		this.text18 = text18;
	}

	public void setText19(String text19)
	{
		this.text19 = text19;
	}

	public void setText20(String text20)
	{
		this.text20 = text20;
	}

	public void setText21(String text21)
	{
		this.text21 = text21;
	}

	public void setText22(String text22)
	{
		this.text22 = text22;
	}
}
