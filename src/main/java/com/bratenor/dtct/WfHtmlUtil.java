/*
 * Converts strings between URL form and plain text and expands HTML character entities. UrlDecode
 * and UrlEncode work independently, except that UrlEncode first runs DecodeHtmlSpecialCharacters
 * on its input, so "&amp;" is encoded as the single character '&' (%26). Entity decoding reads a
 * static map of five named entities that CreateSpecialCharactersMap fills on the first call, and
 * numeric entities go through CharacterFromHtmlSymbolEntityNumber. Null input to any of the three
 * public methods returns WfStringUtils.NullString().
 */
package com.bratenor.dtct;

import com.bratenor.lang.WfByteArray;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;

import java.util.HashMap;

public class WfHtmlUtil
  {
    private static final String mHex = "0123456789ABCDEF";

    /**
     * Reverses form encoding: '+' becomes a space, and '%' plus the next two characters becomes
     * one char holding their hex value, so "a+b%2F" yields "a b/".
     */
    public static String UrlDecode(String encoded) {
      String ret = WfStringUtils.NullString();
      if (null != encoded) {
        StringBuilder builder = new StringBuilder("");
        int len = encoded.length();
        for (int i = 0; i < len; ++i) {
          char c = encoded.charAt(i);
          switch (c) {
          case '+':
            builder.append(' ');
            break;
          case '%':
            builder.append((char)HexToInt(encoded.substring(i + 1, i + 3)));
            // Skips the two hex digits just consumed; the loop's ++i then moves past them.
            i += 2;
            break;
          default:
            builder.append(c);
          }
        }
        ret = builder.toString();
      }
      return ret;
    }

    /**
     * Folds characters as base-16 digits without regard to case and returns the value so far at
     * the first non-hex character, e.g. "2F" gives 47 and "4g" gives 4.
     */
    private static int HexToInt(String s) {
      int ret = 0;
      s = s.toLowerCase();
      if (null != s) {
        for (int i = 0; i < s.length(); ++i) {
          char c = s.charAt(i);
          if (c >= '0' && c <= '9')
            ret = ret * 16 + (c - '0');
          else if (c >= 'a' && c <= 'f')
            ret = ret * 16 + (c - 'a' + 10); else
            return ret;
        }
      }
      return ret;
    }

    /**
     * Percent-encodes the UTF-8 bytes of the entity-decoded source. Letters, digits and '-', '_',
     * '.', '~' pass through, a space becomes '+', and every other byte becomes '%' plus two
     * uppercase hex digits. If GetBytes throws, the exception is swallowed and NullString() is
     * returned.
     */
    public static String UrlEncode(String source) {
      String ret = WfStringUtils.NullString();
      if (null != source)
      {
        String temp = ret;
        source = DecodeHtmlSpecialCharacters(source);
        WfByteArray bytes = null;
        try {
          bytes = WfStringUtils.GetBytes(source, "UTF8");
        }
        catch (Exception e) {
        }
        if (null != bytes) {
          byte[] rawString = bytes.GetArray();
          int rawStringLen = bytes.GetLength();
          StringBuilder sb = new StringBuilder("");
          for (int i = 0; i < rawStringLen; ++i) {
            // A byte above 0x7F is negative, so the cast sign-extends it (0xC3 becomes 0xFFC3). It
            // then fails every range test, and only its low eight bits reach the nibble lookups
            // below, giving "%C3".
            char c = (char)rawString[i];
            if (((c < 'a') || (c > 'z')) && 
              ((c < 'A') || (c > 'Z')) && 
              ((c < '0') || (c > '9')) && 
              (c != '-') && 
              (c != '_') && 
              (c != '.') && 
              (c != '~')) {
              if (c == ' ') {
                sb.append('+');
              } else {
                sb.append('%');
                // >> binds tighter than &, so this is the high nibble of the low byte, e.g. '/'
                // (0x2F) gives '2' here and 'F' on the next line.
                sb.append("0123456789ABCDEF".charAt(0xF & c >> '\004'));
                sb.append("0123456789ABCDEF".charAt(c & 0xF));
              }
            }
            else sb.append(c);
          }

          temp = sb.toString();
        }
        ret = temp;
      }

      return ret;
    }

    /**
     * Expects a full numeric entity such as "&#65;" or "&#x41;": the first two chars and the
     * trailing ';' are removed before parsing.
     */
    private static String CharacterFromHtmlSymbolEntityNumber(String s) {
    	String ret = null;
    	if(null == s)
    	{
    		ret = WfStringUtils.NullString();
    	}else{
        int base = 10;
        // For "&#x41;" this leaves "x41". The 'x' switches to base 16 and "41" parses to 65,
        // giving "A"; "&#65;" reaches the same result in base 10.
        s = s.substring(2, s.length() - 1);
        char c = s.charAt(0);
        if ((c == 'x') || (c == 'X')) {
          base = 16;
          s = s.substring(1);
        }
        int codePoint = Integer.parseInt(s, base);
        // Only code points 0 to 0xD7FF and 0xE000 to 0xFFFF become a single char. The surrogate
        // range and anything above 0xFFFF are logged and mapped to NullString(). An empty or
        // non-numeric body makes charAt or parseInt throw, which the caller catches.
        if (((codePoint >= 0) && (codePoint <= 55295)) || ((codePoint >= 57344) && (codePoint <= 65535))) {
          int[] chars = { codePoint };
          ret = new String(chars, 0, 1);
        } else {
          if (WfLog.mLevel >= 2) {
            WfLog.Warn("SvcDtct", new StringBuilder("CharacterFromHtmlSymbolEntityNumber: Surrogate pair not supported yet."));
          }
          ret = WfStringUtils.NullString();
        }
    	}
      return ret;
    }

    /**
     * Expands entities left to right in place. A named entity is '&', lowercase letters and ';',
     * and it must be one of the five in the map. A numeric entity is "&#" followed by hex digits
     * or 'x', then ';'. Text without an entity shape is skipped, but a well-formed named entity
     * missing from the map stops decoding and leaves it and everything after it unchanged, e.g.
     * "&nbsp;&lt;" comes back as is.
     */
    public static String DecodeHtmlSpecialCharacters(String source) {
      if (null != source) {
        CreateSpecialCharactersMap();
        StringBuilder result = new StringBuilder(source);

        int ampPos = 0;
        while (true) {
          ampPos = result.indexOf("&", ampPos);
          if (ampPos == -1)
            break;

          int i = ampPos + 1;
          int n = result.length();
          char lastChar = '&';
          // Scans lowercase letters after '&', or after "&#" the digits, hex letters and 'x'
          // of a numeric entity.
          boolean numeric = (i < n) && (result.charAt(i) == '#');
          if (numeric)
            i++;
          for (; i < n; i++) {
            lastChar = result.charAt(i);

            if (numeric ? (Character.digit(lastChar, 16) < 0 && lastChar != 'x' && lastChar != 'X')
                : !Character.isLowerCase(lastChar))
              break;
          }
          // Reaching the end means every remaining character matched the scan, so no later '&'
          // exists and decoding ends.
          if (i == n)
            break;
          // The scan stopped on something other than ';', e.g. "&Amp;" stops at 'A'. Scanning
          // resumes from that character, which may itself be the next '&'.
          if (lastChar != ';') {
            ampPos = i;
            continue;
          }

          int endOfSC = i;

          // Cuts the text from '&' through ';' inclusive, the form that both the map keys and
          // CharacterFromHtmlSymbolEntityNumber expect.
          String scString = result.substring(ampPos, endOfSC + 1);
          String replacementString = WfStringUtils.NullString();

          if (scString.charAt(1) == '#') {
            try {
              replacementString = CharacterFromHtmlSymbolEntityNumber(scString);
            } catch (RuntimeException e) {
              // Malformed number: not an entity, resume after it.
              ampPos = endOfSC;
              continue;
            }
          } else {
            WfStringAdapter scKeyStrAdapter = WfStringAdapter.Create(scString);
            WfStringAdapter repStrAdapter = mSpecialCharacters.get(scKeyStrAdapter);
            replacementString = (null != repStrAdapter) ? repStrAdapter.GetValue() : null;
          }

          // Because ampPos is not advanced, "&amp;lt;" first becomes "&lt;" and then "<".
          if (null != replacementString) {
            // search again from the same position, the replacement may start a new entity
            result.replace(ampPos, endOfSC + 1, replacementString);
            continue;
          }
          if (WfLog.mLevel >= 2)
            WfLog.Warn("SvcDtct", new StringBuilder("DecodeHtmlSpecialCharacters: not decoding for ").append(replacementString));
          break;
        }

        return result.toString();
      }

      return WfStringUtils.NullString();
    }

    private static void CreateSpecialCharactersMap()
    {
      // Builds the map only once, on first use. Its keys are the full entity text including '&'
      // and ';', matching how scString is cut.
      if (null == mSpecialCharacters) {
        mSpecialCharacters = new HashMap<>();
        mSpecialCharacters.put(WfStringAdapter.Create("&gt;"), WfStringAdapter.Create(">"));
        mSpecialCharacters.put(WfStringAdapter.Create("&lt;"), WfStringAdapter.Create("<"));
        mSpecialCharacters.put(WfStringAdapter.Create("&quot;"), WfStringAdapter.Create("\""));
        mSpecialCharacters.put(WfStringAdapter.Create("&apos;"), WfStringAdapter.Create("'"));
        mSpecialCharacters.put(WfStringAdapter.Create("&amp;"), WfStringAdapter.Create("&"));
      }
    }

    /**
     * Null until the first DecodeHtmlSpecialCharacters call, then shared by all callers.
     */
    private static HashMap<WfStringAdapter, WfStringAdapter> mSpecialCharacters;
    private static final String module = "SvcDtct";
  }
