/*
 * Gives seekable read and write access to one file at a time through java.io.RandomAccessFile.
 * Open or Replace must come first: every other call throws IOException when no file is open, and
 * Close clears the handle so the object can open another file. Positions and sizes are int values,
 * so offsets or lengths above Integer.MAX_VALUE are rejected rather than cut down.
 */
package com.bratenor.cross.factories.file;

import com.bratenor.file.RandomAccessFileItf;
import com.bratenor.file.TOpenMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WeFiRandomAccessFile implements RandomAccessFileItf
{
	private static final String READ_MODE_STR = "r";
    private static final String READ_WRITE_MODE_STR = "rw";

	private RandomAccessFile	m_file	= null;

	public void Open(String filename, TOpenMode openMode) throws FileNotFoundException, IOException
	{
		if (m_file != null)
		{
			throw new IOException("Cannot open File Object, because it is already open");
		}

        String  modeStr;
		// READ maps to "r", which fails on a missing file; WRITE maps to "rw", which creates a
		// missing file and keeps existing contents.
		switch (openMode)
		{
			case READ:
				modeStr = READ_MODE_STR;
				break;
			case WRITE:
                modeStr = READ_WRITE_MODE_STR;
				break;
			default:
				throw new IOException("Cannot open File Object, illegal open mode");
		}

		m_file	= new RandomAccessFile(filename, modeStr);
	}

	public void Replace(String filename) throws FileNotFoundException, IOException
	{
		if (m_file != null)
		{
			throw new IOException("Replace called when file is already open");
		}

        File    f   = new File(filename);
        boolean exists  = f.exists();
        if (exists)
        {
            boolean isFile  = f.isFile();
            if (isFile == false)
            {
                throw new IOException("Cannot replace \"" + filename + "\", because it is " +
                                      "not a file");
            }

            f.delete();
        }

        // Because the old file is deleted first, WRITE opens a new empty file rather than
        // overwriting the old one in place.
        Open(filename, TOpenMode.WRITE);
	}

	public void Close() throws IOException
	{
		if (m_file != null)
		{
			m_file.close();

			m_file	= null;
		}
	}

	public int Read(byte[] buf, int offset, int maxBytes) throws IOException, IndexOutOfBoundsException
	{
		if (m_file == null)
		{
			throw new IOException("Read called but file is not open");
		}

		// Reads from the file pointer and advances it; -1 means the pointer is at or past the end.
		int read = m_file.read(buf, offset, maxBytes);
		return read;
	}

	public void Write(byte[] buf, int offset, int numBytes) throws IOException
	{
		if (m_file == null)
		{
			throw new IOException("Write called but file is not open");
		}

		// Overwrites bytes at the file pointer and grows the file when writing past its end.
		m_file.write(buf, offset, numBytes);
	}

	public int GetFilePointer() throws IOException
	{
		if (m_file == null)
		{
			throw new IOException("GetFilePointer called but file is not open");
		}

		long    pos     = m_file.getFilePointer();
        // Checked before the cast, because a long above Integer.MAX_VALUE would wrap to a negative
        // int.
        if (pos > Integer.MAX_VALUE)
        {
            throw new IOException("File pointer bigger than MaxInt. This is not supported by " +
                                  "RandomAccessFileItf");
        }

		return (int)pos;
	}

	public int GetSize() throws IOException
	{
		if (m_file == null)
		{
			throw new IOException("GetSize called but file is not open");
		}

		long    length  = m_file.length();
        if (length > Integer.MAX_VALUE)
        {
			throw new IOException("File size bigger than MaxInt. This is not supported by " +
                                  "RandomAccessFileItf");
        }

		return ((int)length);
	}

	public void Seek(int offsetFromStart) throws IOException
	{
		if (m_file == null)
		{
			throw new IOException("Seek called but file is not open");
		}

		// Seeking past the end is allowed and leaves the size unchanged until something is
		// written.
		m_file.seek(offsetFromStart);
	}

	public void SetSize(int numBytes) throws IOException
	{
		if (m_file == null)
		{
			throw new IOException("SetSize called but file is not open");
		}

		// Shrinking moves a file pointer beyond the new end back to it, and growing leaves the
		// added bytes undefined.
		m_file.setLength(numBytes);
	}
}
