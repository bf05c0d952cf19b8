package com.bratenor.util.regex;

public class PatternSyntaxException extends IllegalArgumentException
{
	static final long serialVersionUID = 0;

	/**
	 * Constructs a new instance of this class. 
	 *
	 * @param desc
	 *            a String describing the error.
	 * @param regex
	 *            the erroneous pattern.
	 * @param index
	 *            the approximate location of the problem in the pattern.
	 */
	public PatternSyntaxException(String desc, String regex, int index)
	{
		// The base message is left empty; getMessage builds the text from the stored fields.
		super();
		mDesc = desc;
		mRegex = regex;
		mIndex = index;
	}

	public final String GetFullName()
	{
		return "com.bratenor.util.regex.PatternSyntaxException";
	}
	
	@Override
	public String getMessage()
	{
		StringBuilder sb = new StringBuilder(Desc());
		String regex = Regex();
		// The index is only shown when it falls inside the pattern; a null regex or out of range
		// index omits the caret line.
		boolean legalIndex = (regex != null && mIndex >= 0 && mIndex < regex
				.length());

		if (legalIndex)
			sb.append(" near index ").append(mIndex);
		// A null regex is appended as the text "null".
		sb.append("\n").append(regex);
		if (legalIndex)
		{
			sb.append("\n");
			// Pads mIndex - 1 spaces, so for index 3 the caret lands under the third character
			// (position 2).
			for (int i = 0; i < mIndex - 1; ++i)
			{
				sb.append(' ');
			}
			sb.append('^');
		}
		return sb.toString();
	}

	private String Desc()
	{
		String desc = mDesc;
		if (desc == null)
			desc = "Bad regular expression syntax";
		return desc;
	}

	private String Regex()
	{
		return mRegex;
	}

	/*** DATA MEMBERS ***/
	
	private String mDesc;
	private String mRegex;
	private int mIndex;
}
