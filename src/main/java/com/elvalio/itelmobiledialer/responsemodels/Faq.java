package com.elvalio.itelmobiledialer.responsemodels;

import java.util.Locale;

public class Faq
{
	private String Category;

	private String Question;

	private String Answer;

	public String getCategory ()
	{
		return Category;
	}

	public void setCategory (String Category)
	{
		this.Category = Category;
	}

	public String getQuestion ()
	{
		return Question;
	}

	public void setQuestion (String Question)
	{
		this.Question = Question;
	}

	public String getAnswer ()
	{
		return Answer;
	}

	public void setAnswer (String Answer)
	{
		this.Answer = Answer;
	}

	// Two entries are equal when they belong to the same category
	@Override
	public boolean equals(Object obj)
	{
		// instanceof is already false for null, so the null test does not change the result.
		if(obj != null && obj instanceof Faq)
		{
			Faq model = (Faq) obj;
			// This entry's Category must be non-null, or the call throws NullPointerException. A
			// null Category on the other entry just yields false. The match ignores case, so
			// "Billing" equals "billing".
			if(this.getCategory().equalsIgnoreCase(model.getCategory()))
			{
				return true;
			}
		}
		return false;
	}

	// Entries that are equal (same category, any case) share a hash code.
	@Override
	public int hashCode()
	{
		return getCategory().toLowerCase(Locale.ROOT).hashCode();
	}
}
