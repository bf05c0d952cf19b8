/*
 * Writes one file sequentially through a DataOutputStream. Open truncates or creates the file,
 * OpenEx can append at its end instead, and Replace deletes an existing file first; all three
 * refuse when the object is already open. Close clears the stream so the object can be opened
 * again.
 */
package com.bratenor.cross.factories.file;

import com.bratenor.file.TOpenPos;
import com.bratenor.file.WriteFileItf;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WriteFile implements WriteFileItf
{
	private DataOutputStream    m_outputStream;

	public void Open(String filename) throws FileNotFoundException, IOException
	{
		OpenEx(filename, TOpenPos.START);
	}

	public void OpenEx(String filename, TOpenPos position) throws FileNotFoundException, IOException
	{
		if (m_outputStream != null)
		{
			throw new IOException("Cannot open Write File object, because it is already open");
		}

		// Only END appends; START and any other value open with append off, which truncates an
		// existing file to zero length.
		boolean append  = (position == TOpenPos.END);

		m_outputStream  = new DataOutputStream(new FileOutputStream(filename, append));
	}

	public void Replace(String filename) throws FileNotFoundException, IOException
	{
        if (m_outputStream != null)
        {
            throw new IOException("Cannot replace Write File object, because it is already open");
        }

		// Only a regular file can be replaced; a directory with that name raises IOException
		// before anything is touched.
		File file	= new File(filename);
		boolean exists	= file.exists();
		if (exists)
		{
			boolean isFile	= file.isFile();
			if (isFile == false)
			{
				throw new IOException("Cannot replace \"" + filename + "\", because it is not a file");
			}
	
			file.delete();
		}
		
		OpenEx(filename, TOpenPos.START);
	}

	public void Close() throws IOException
	{
		if(m_outputStream != null)
		{
			m_outputStream.close();

			// For 2nd Open to work properly
			m_outputStream	= null;
		}
	}

	public void Write(byte[] buf, int offset, int numBytes) throws IOException
	{
		if (m_outputStream == null)
		{
			throw new IOException("Write called but file is not open");
		}

		// Each call continues after the bytes written by earlier Write calls since the file was
		// opened.
		m_outputStream.write(buf, offset, numBytes);
	}

}
