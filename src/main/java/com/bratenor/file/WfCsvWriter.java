/*
 * Writes CSV records through a WfTextFileWriter, one line per WriteRecord call. Every value is
 * wrapped in double quotes with embedded quotes doubled, which WfCsvReader's quoted states read
 * back with the commas and quotes intact. Create only builds the writer; the target file is given
 * through Replace.
 */
package com.bratenor.file;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class WfCsvWriter implements WfUnknownItf
{



    private WfTextFileWriter mWriter;




    public static WfCsvWriter Create(FileMgrItf fileMgr)
    {
        WfCsvWriter self = new WfCsvWriter();
        self.Construct(fileMgr);
        return self;
    }

    public void Replace(String fileName) throws FileNotFoundException, IOException
    {
        mWriter.Replace(fileName);
    }

    public void Close() throws IOException
    {
        mWriter.Close();
    }

    public void WriteRecord(ArrayList<WfStringAdapter> values) throws IOException
    {
        StringBuilder str = new StringBuilder("");
        int count = values.size();
        // An empty list writes an empty line, which WfCsvReader reads back as one empty value. The
        // loop adds ',' only before each later value, so no trailing comma is written.
        if (count > 0)
        {
            AppendValue(str, values, 0);
        }
        for (int i = 1; i < count; ++i)
        {
            str.append(',');
            AppendValue(str, values, i);
        }
        mWriter.WriteLine(str.toString());
    }

    private static void AppendValue(StringBuilder str, ArrayList<WfStringAdapter> values, int index)
    {
        WfStringAdapter adapter = values.get(index);
        String v = adapter.GetValue();
        v = EscapeCsvValue(v);
        // Quoting every value keeps commas and quotes inside it from splitting the field: say "x"
        // is written as "say ""x""".
        str.append("\"").append(v).append("\"");
    }

    private static String EscapeCsvValue(String v)
    {
        String result = v.replace("\"", "\"\"");
        return result;
    }
    
    private void Construct(FileMgrItf fileMgr)
    {
        mWriter = WfTextFileWriter.Create(fileMgr);
    }

    private WfCsvWriter()
    {
    }

}
