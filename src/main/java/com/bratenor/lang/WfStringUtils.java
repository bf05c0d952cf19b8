package com.bratenor.lang;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WfStringUtils 
{



  /**
   * Returns byte buffer with string content encoded according to passed charset
   * 
   * @param str
   *          string to convert to byte buffer
   * @param charsetName
   *          name of the charset to use for encoding
   * @return byte buffer with string content encoded according to passed charset
   * @throws UnsupportedEncodingException
   */
  static public WfByteArray GetBytes(String str, String charsetName)  throws UnsupportedEncodingException
  {
    // The returned array is used whole, so the length always equals the encoded size.
    byte[] array = str.getBytes(charsetName);
    int len = array.length;
    return WfByteArray.CreateFromExternal(array, len);

  }

  /**
   * Returns byte buffer with string content encoded according to passed charset
   * and ending with an encoded null character
   * 
   * @param str
   *          string to convert to byte buffer
   * @param charsetName
   *          name of the charset to use for encoding
   * @return byte buffer with string content encoded according to passed charset
   *         ending with a null
   * @throws java.io.UnsupportedEncodingException 
   */
  static public WfByteArray GetNullTerminatedBytes(String str, String charsetName)  throws UnsupportedEncodingException
  {
    // The terminator is appended before encoding so it is encoded in the charset too, e.g. two
    // zero bytes in UTF-16.
    StringBuilder sb = new StringBuilder(str);
    sb.append('\0');
    String strWithNull = sb.toString();
    return GetBytes( strWithNull, charsetName);
  }

  /**
   * Returns a string representation of a byte array according to the passed
   * charset The string will start at the passed offset and will span the
   * passed length
   * 
   * @param byteArray
   *          byte array
   * @param offset
   *          the offset of the string in the array
   * @param length
   *          the length of the string
   * @param charsetName
   *          name of the charset to use
   * @return The string described by the byte array
   * @throws UnsupportedEncodingException
   */
static public String BytesToString(byte[] byteArray, int offset, int length, String charsetName) throws UnsupportedEncodingException
  {
    return new String( byteArray, offset, length, charsetName);

  }

   /** Performs a normalization operation on the string. Returns a new string
   * 
   * @param str
   *    source string
   * @param normalization
   *    above enum
   * @return Returns a source string normalized by the passed normalization option
   */
  static public String NormalizeString (String str, TStringNormalization normalization)
  {
    // If the enum gains a value with no case here, the input is returned unchanged.
    String out = str;
    switch (normalization)
    {
      case SN_ALL_LOWERCASE:
        // Uses the default locale, so results for some letters can vary with the device locale.
        out = str.toLowerCase();
        break;
      case SN_ALL_UPPERCASE:
        out = str.toUpperCase();
        break;
    }
    return out;
  }
  /**
   * Performs normalization operations on a byte array. Returns result into an output byte array
   * 
   * @param byteArray
   *    source string
   * @param offset
   *    offset of the source string
   * @param length
   *    length of the source string
   * @param charsetName
   *    name of the charset to use
   * @param normalization
   *    above enum
   * @param trimming
   *    above enum
   * @return Returns the resulting normalized byte array. The size may differ from the input length 
   * @throws UnsupportedEncodingException
   */
  static public WfByteArray NormalizeBytes(byte [] byteArray, int offset, int length, String charsetName, TStringNormalization normalization, TStringTrimming trimming) throws UnsupportedEncodingException
  {
    // First - convert byte array to string
    String str = BytesToString(byteArray, offset, length, charsetName);
    // Normalize the string
    str = NormalizeString( str, normalization);
    // Is trimming needed
    if (trimming == TStringTrimming.ST_REMOVE_LEADING_AND_TRAILING_SPACES)
    {
      // Yes
      str = str.trim();
    }
    // Finally, construct output byte array
    return GetBytes(str, charsetName);
  }

  /**
   * Performs a normalization operations on UTF8 bytes 
   * Returns result into an output byte array
   * 
   * @param byteArray
   *    source string
   * @param length
   *    length of the source string
   * @param trimming
   *    above enum
   * @return Returns the resulting normalized byte array. The size may differ from the input length 
   * @throws UnsupportedEncodingException 
   */
  static public WfByteArray NormalizeUtf8BytesToLowerCase(byte [] byteArray, int length, TStringTrimming trimming) throws UnsupportedEncodingException
  {
    // Delegate to NormalizeBytes with the UTF-8 charset
    return NormalizeBytes(byteArray, 0, length, "UTF-8",  TStringNormalization.SN_ALL_LOWERCASE, trimming);
  }

  /**
   * Returns null pointer - for eventual null string support
   * @return
   *    null object 
   */
  static public String NullString()
  {
    return null ;
  }

  
  /** Converts a string to a URL escaped one, working on its UTF-8 bytes
   * For example space will be translated to a "+"
   *     "-" will remain "-"
   * A=65, a=97, Z=90, z=122, 0=48, 9=57
   * @param str
   *    string to escape
   * @return escaped string
   */
public static String EscapeUrl(String str)  
{
  int i;
  WfByteArray resultBuf = null;
  
  try 
  {
    // UTF-8 is always supported by Java, so the catch is not expected to run and resultBuf stays
    // set.
    resultBuf = GetBytes(str, "UTF-8");
  } 
  catch (UnsupportedEncodingException e) {}
  
  StringBuilder sb = new StringBuilder("");
  byte[] resultBuffer = resultBuf.GetArray();
  int resultLength = resultBuf.GetLength();

  for (i = 0; i < resultLength; i++)
  {
    byte c = resultBuffer[i];
    // Spaces become '+'
    if (c == ' ')
    {
      sb.append('+');
      continue;
    }
    // Are we an english letter or digit
    if( (c >= 'A' && c <= 'Z') || (c>='a' && c <= 'z') || (c>='0' && c<= '9') )
    {
      // We don't need conversion
      sb.append((char)c);
      continue;
    }
    
    // Other special characters
    switch (c)
    {
    case '-':
    case '_':
    case '.':
    case '*':
      sb.append((char)c);
      break;

    default:
      // Other chars
      int byteAsPositive = c & 0xFF; // unsigned byte
      sb.append('%' );
      // Pads to two hex digits, e.g. a newline becomes "%0A" rather than "%A".
      if(byteAsPositive < 0x10)
      {
        sb.append('0' ); // Add extra zero if less than 0x10
      }
      String byteHexValueString = Integer.toHexString(byteAsPositive);
      sb.append(byteHexValueString.toUpperCase());
      break;
    } // switch
  }
  return sb.toString();
  }

  /**
   * Removes all control and space characters from an ascii string, but does not remove these chars if they are enclosed in "
   *
   * @param asciiString
   *          string to perform operation over
   * @return new string with all control and space characters removed
   */
  static public String RemoveSpacesAndControls(String asciiString) 
  {
    String out = asciiString;
    try {
      // First - convert string to byte array (buf1) for fast operations
	    WfByteArray buf1Ref = GetBytes( asciiString, "UTF-8" );
	    byte [] buf1 = buf1Ref.GetArray();
	    int len = buf1Ref.GetLength();
      // Allocate new buffer (buf2) for output string
	    WfByteArray buf2Ref = WfByteArray.Create(len);
	    byte [] buf2 = buf2Ref.GetArray();
	    
      boolean bFoundQuote = false;
      int val;
      // Counter for output buf2
      int idx2 = 0;

      // Go over the input buf
      for (int i = 0; i < len; i++)
      {
        val = buf1[i] & 0xFF;
        // The quote char itself is always copied, and it toggles the quoted state before the space
        // test below.
        if (val == '\"')
        {
          // swap quoted state
          if (!bFoundQuote)
          {
            bFoundQuote = true;
          }
          else
          {
            bFoundQuote = false;
          }
        }

        if (!bFoundQuote)
        {
          // Removes every byte in 0..32, which covers space and ASCII controls; bytes of non-ASCII
          // characters are read as unsigned and are kept.
          if (val <= 32)
          {
            continue;
          }
        }

        buf2[idx2++] = (byte) val;
      }
      // Now fill the out string according to buf2 content - remove rest of the buffer
      out = BytesToString( buf2, 0, idx2, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {}

    return out;
  }
  
  
  /** Splits a string by a delimiter into array of strings
   * 
   * @param str
   *    source string
   * @param delim
   *    delimiter
   * @return Returns array of strings. No empty strings inside
   */
  public static ArrayList<WfStringAdapter> Split(String str, String delim)
  {
    // A given string will be split into strings by delimiter, and result will be stored in an array of strings
    // For example: str: aa*dd*cc*x
    // delim: *
    // will result in a {aa,dd,cc,x}
    
    ArrayList<WfStringAdapter> arSplits = new ArrayList<WfStringAdapter>();
    
    // A null or empty input or delimiter gives an empty list, not null.
    if (str==null) return arSplits;
    if (delim==null) return arSplits;
    if (delim.length()<=0) return arSplits;
    
    int origLen = str.length();
    int delimLen=delim.length();
    
    
    // Walk over the string, cutting it at each delimiter occurrence
    int startIdx=0;
    for (;;)
    {
      // Searches for the whole delimiter string, not for any one of its chars.
      int nextIdx = str.indexOf(delim,startIdx);
      if (nextIdx==-1)
      {
        nextIdx=origLen;
      }
      // Found the next char idx
      // Init new string
      String newString = str.substring(startIdx,nextIdx);
      // Empty pieces from adjacent, leading or trailing delimiters are dropped, e.g. "*a**b*"
      // gives {a,b}.
      if (newString.length()>0)
      {
        // Add to result array
        arSplits.add(WfStringAdapter.Create(newString));
      }
      
      // Mark the next idx
      startIdx = nextIdx+delimLen;
      // Also stops the loop once the last piece is taken, since startIdx passes origLen.
      if (startIdx>=origLen)
      {
        break;
      }
    }
    
    return arSplits;

  }
  /**
   * Returns true if the strings are equal, including nulls
   */
  public static boolean Equals(String str1, String str2)
  {
    if (str1 == null && str2 == null)
    {
      return true;
    }
    if (str1 == null || str2 == null)
    {
      return false;
    }
    return str1.equals(str2);
    
  }
  
  
 

  

}
