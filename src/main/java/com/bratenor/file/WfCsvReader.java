/*
 * Reads CSV records from a WfTextFileReader and turns each one into a list of WfStringAdapter
 * values. A four-state machine in mState, together with the shared mToken buffer, carries parsing
 * across lines, so a quoted value that contains a line break continues on the next line until its
 * closing quote. ReadRecord resets that state for each record, and GetLastReadLine reports the
 * latest physical line consumed.
 */
package com.bratenor.file;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class WfCsvReader implements WfUnknownItf
{

    /**
     * AFTER_FIRST_QUOTE means a quote was just seen inside a quoted value; the next character
     * decides whether it was an escaped quote or the closing one.
     */
    private enum TState {
        FIRST_CHAR,
        IN_VALUE,
        IN_QUOTED_VALUE,
        AFTER_FIRST_QUOTE
    }




    private WfTextFileReader mReader;
    private String mLastLine;
    /**
     * Reused accumulator for the current field; it is a field so that a quoted value can keep
     * growing across lines.
     */
    private StringBuilder mToken;
    private TState mState = TState.FIRST_CHAR;




    public static WfCsvReader Create(FileMgrItf fileMgr)
    {
        WfCsvReader self = new WfCsvReader();
        self.Construct(fileMgr);
        return self;
    }

    public void Open(String fileName) throws FileNotFoundException, IOException
    {
        mReader.Open(fileName);
    }

    public void Close() throws IOException
    {
        mReader.Close();
    }

    public ArrayList<WfStringAdapter> ReadRecord() throws IOException
    {
        ArrayList<WfStringAdapter> result;
        // A null line means end of file, and the method then returns null, so callers read until
        // they get null.
        String line = mReader.ReadLine();
        if (line == null)
        {
            result = null;
        }
        else
        {
            mLastLine = line;
            result = new ArrayList<WfStringAdapter>();
            mState = TState.FIRST_CHAR;
            mToken.setLength(0);
            // A quoted value may span several lines
            for (;;)
            {
                boolean complete = ParseRecordComplete(result, line);
                if (complete)
                {
                    break;
                }
                line = mReader.ReadLine();
                if (line == null)
                {
                    // The file ended while still inside quotes, so the unterminated record fails
                    // with a logged EOFException instead of returning a partial result.
                    throw WfLog.LogThrowable("WfCsvReader", new EOFException());
                }
                // Updated for every continuation line, so after a multi-line record
                // GetLastReadLine returns only its final line.
                mLastLine = line;
            }
        }
        return result;
    }

    public String GetLastReadLine()
    {
        return mLastLine;
    }


    private boolean ParseRecordComplete(ArrayList<WfStringAdapter> values, String line) throws IOException
    {
        boolean result;
        int len = line.length();
        for (int i = 0; i < len; ++i)
        {
            char c = line.charAt(i);
            switch (mState)
            {
            case FIRST_CHAR:
                // A comma at the start of a field ends an empty field: "a,,b" gives "a", "", "b".
                if (c == ',')
                {
                    AddValue(values);
                    continue;
                }
                else if (c == '"')
                {
                    // A quote only opens a quoted value at the start of a field and is not kept; a
                    // quote later in an unquoted field is appended as an ordinary character.
                    mState = TState.IN_QUOTED_VALUE;
                    continue;
                }               
                mToken.append(c);
                mState = TState.IN_VALUE;
                break;
            case IN_VALUE:
                if (c == ',')
                {
                    AddValue(values);
                    mState = TState.FIRST_CHAR;
                    continue;
                }
                mToken.append(c);
                break;
            case IN_QUOTED_VALUE:
                if (c == '"')
                {
                    mState = TState.AFTER_FIRST_QUOTE;
                    continue;
                }
                mToken.append(c);
                break;
            case AFTER_FIRST_QUOTE:
                // Two quotes in a row inside a quoted value stand for one literal quote, so "a""b"
                // parses to a"b.
                if (c == '"')
                {
                    mToken.append(c);
                    mState = TState.IN_QUOTED_VALUE;
                    continue;
                }
                else if (c == ',')
                {
                    AddValue(values);
                    mState = TState.FIRST_CHAR;
                    continue;
                }
                // Any other character after the closing quote is kept, and the field continues
                // unquoted: "ab"c yields abc.
                mToken.append(c);
                mState = TState.IN_VALUE;
                break;
            default:
                throw WfLog.LogThrowable("WfCsvReader", new IOException("WfCsvReader: Internal error - unknown parse state: " + mState));
            }
        }
        switch (mState)
        {
        // The line ended inside quotes, so the break is restored as '\n' in the value, and false
        // makes ReadRecord fetch the next line.
        case IN_QUOTED_VALUE:
            mToken.append('\n');
            result = false;
            break;
        case AFTER_FIRST_QUOTE:
        // Every other end state closes the last field. An empty line therefore gives one empty
        // value, and a trailing comma as in "a," adds a final empty value.
        case FIRST_CHAR:
        case IN_VALUE:
            result = true;
            AddValue(values);
            break;
        default:
            throw WfLog.LogThrowable("WfCsvReader", new IOException("WfCsvReader: Internal error - unknown parse state when ending: " + mState));
        }
        return result;
    }

    private void AddValue(ArrayList<WfStringAdapter> values)
    {
        WfStringAdapter value = WfStringAdapter.Create(mToken.toString());
        values.add(value);
        mToken.setLength(0);
    }

    private void Construct(FileMgrItf fileMgr)
    {
        mReader = WfTextFileReader.Create(fileMgr);
        mToken = new StringBuilder();
    }

    private WfCsvReader()
    {
    }

}
