/*
 * Reads one file sequentially through a DataInputStream. Open must come before Read or GetSize and
 * fails if the object is already open. Close releases the stream and clears it, so the same object
 * can be opened again, also on another file.
 */
package com.bratenor.cross.factories.file;

import com.bratenor.file.ReadFileItf;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ReadFile implements ReadFileItf
{
    /**
     * Kept so GetSize can ask the file system for the length by name.
     */
    String                  m_fileName;
    private DataInputStream m_inputStream   = null;

    @Override
    public void Open(String filename) throws FileNotFoundException, IOException
    {
        if (m_inputStream != null)
        {
            throw new IOException("Cannot open Write File object, because it is already open");
        }

        m_fileName      = filename;
        m_inputStream   = new DataInputStream(new FileInputStream(filename));
    }

    @Override
    public void Close() throws IOException
    {
        if (m_inputStream != null)
        {
            m_inputStream.close();

            // for 2nd Open to work properly!!
            m_inputStream   = null;
        }
    }

    @Override
    public int Read(byte[] buf, int offset, int maxBytes) throws IOException, IndexOutOfBoundsException
    {
        if (m_inputStream == null)
        {
            throw new IOException("Read called but file is not open");
        }

        // Returns -1 at end of file, and may return fewer than maxBytes bytes even before the end.
        int read = m_inputStream.read(buf, offset, maxBytes);
        return read;
    }

    @Override
    public int GetSize() throws IOException
    {
        if (m_inputStream == null)
        {
            throw new IOException("File was not opened");
        }

        // The size comes from the file on disk, not from how much has been read, and does not
        // change as Read advances.
        File    file    = new File(m_fileName);
        int result			= (int)file.length();
        return result;
    }
}
