/*
 * Performs file-system operations on plain java.io.File paths: existence checks, directory
 * creation and recursive removal, file deletion and copying, folder listing, modification times,
 * and zipping a folder's files. It also allocates reader, writer and random-access file objects,
 * each a new unopened instance that the caller opens and closes. FileMgr keeps no state, so Open
 * and Close do nothing and the methods can be called in any order. RmDir depends on RecursiveRmDir
 * and its DirectoryBeforeFile ordering, and the parent-directory helpers get a folder from a file
 * path through parentName.
 */
package com.bratenor.cross.factories.file;

import com.bratenor.file.DirEntryElement;
import com.bratenor.file.DirEntryElementItf;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.RandomAccessFileItf;
import com.bratenor.file.ReadFileItf;
import com.bratenor.file.TCreateResult;
import com.bratenor.file.TDirEntryFilter;
import com.bratenor.file.TRemoveResult;
import com.bratenor.file.WriteFileItf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileMgr implements FileMgrItf
{
	private static final int BUFFER_SIZE    = 1024;
	
	/**
	 * Orders directories ahead of everything else and treats two items of the same kind as equal;
	 * Arrays.sort on objects is stable, so the listing order within each group is kept.
	 */
	class DirectoryBeforeFile implements Comparator<File>
	{
		@Override
		public int compare(File f1, File f2)
		{
			boolean isDir1	= f1.isDirectory();
			if (isDir1 == true)
			{
				boolean isDir2 = f2.isDirectory();
				if (isDir2 == false)
				{
					return -1;
				}
			}
			else if (f2.isDirectory() == true)
			{
				return 1;
			}
			
			return 0;
		}
	};
	
	public void Open() throws IOException
	{
		// Nothing
	}

	public void Close()
	{
		// Nothing
	}

	public ReadFileItf AllocateReadFile() throws OutOfMemoryError
	{
		ReadFileItf readFileItf = new ReadFile();
		return readFileItf;
	}

	public WriteFileItf AllocateWriteFile() throws OutOfMemoryError
	{
		WriteFileItf writeFileItf = new WriteFile();
		return writeFileItf;
	}

	public RandomAccessFileItf AllocateRandomAccessFile() throws OutOfMemoryError
	{
		RandomAccessFileItf randomAccessFile = new WeFiRandomAccessFile();
		return randomAccessFile;
	}

	public boolean FileExists(String fileName) throws IOException
	{
		File f  = new File(fileName);
		boolean exists  = f.exists();
		// A path that exists but is a directory gives false, just as FolderExists gives false for
		// an existing file.
		boolean boolResult = exists && f.isFile();
		return boolResult;
	}

	public boolean FolderExists(String folderName) throws IOException
	{
		File f  = new File(folderName);
		boolean exists  = f.exists();
		boolean boolResult = exists && f.isDirectory();
		return boolResult;
	}

	public TCreateResult MkDir(String folderName) throws IOException, SecurityException
	{
		// Stays CREATED_NOW unless an existing directory is found; an existing regular file raises
		// IOException instead.
		TCreateResult   createResult    = TCreateResult.CREATED_NOW;

		File f  = new File(folderName);
		boolean exists  = f.exists();
		
		if (exists)
		{
			if (f.isDirectory() == false)
			{
				throw new IOException("Cannot create directory \"" + folderName + "\", because " +
									  "a file by this name exists");
			}
			
			// else Directory exists. Nothing is done. The return code is correspondingly set
			//		to indicate this state of affairs
			createResult	= TCreateResult.ALREADY_EXISTED;
		}
		else
		{
			// mkdirs also creates missing ancestors, so "a/b/c" succeeds when only "a" exists.
			boolean res	= f.mkdirs();
			if (res == false)
			{
				throw new IOException("Failed to create directory \"" + folderName + "\"");
			}
			
			// else Directory is created. createResult, which is initialized to CREATED_NOW is OK.
		}
		
		return createResult;
	}

	public TCreateResult MkParentDir(String fileName) throws IOException, SecurityException
	{
		// With '/' as separator, "logs/app/out.txt" creates "logs/app", while a bare "out.txt"
		// targets "./", which normally exists and gives ALREADY_EXISTED.
		TCreateResult   createRes   = MkDir(parentName(fileName));
		return createRes;
	}

	public TRemoveResult RmDir(String folderName)
			throws IllegalArgumentException, SecurityException, IOException
	{
		// A missing folder is not an error and reports DID_NOT_EXIST; only an existing
		// non-directory throws.
		TRemoveResult   removeRes   = TRemoveResult.DID_NOT_EXIST;

		File f  = new File(folderName);
		boolean exists  = f.exists();
		if (exists)
		{
			boolean isDir   = f.isDirectory();
			if (isDir == false)
			{
				throw new IOException("Cannot RmDir \"" + folderName + "\", because it is a " +
									  "file, not a directory");
			}

			RecursiveRmDir(f);
			removeRes   = TRemoveResult.REMOVED;
		}

		return removeRes;
	}

	public TRemoveResult RmParentDir(String fileName) throws IOException, SecurityException
	{
		// Removes the whole folder holding the file, including every sibling and subfolder, not
		// just the file.
		TRemoveResult	removeRes	= RmDir( parentName(fileName) );
		return	removeRes;
	}

	public void DeleteFile(String fullName) throws IOException, IllegalArgumentException
	{
		// A missing file is ignored; only an existing non-file throws.
		File file = new File(fullName);
		boolean exists  = file.exists();
		if (exists)
		{
			boolean isFile	= file.isFile();
			if (isFile == false)
			{
				throw new IOException("Cannot delete \"" + fullName + "\", because it is not a file");
			}
			
			file.delete();
		}
	}

	// Copies file using streams with a fixed-size buffer
	public void CopyFile(String src, String dst)
			throws IOException, IllegalArgumentException
	{
		// FileExists rules out both a missing source and a source that is a directory.
		if ( FileExists(src) == false )
		{
			throw new IOException("src file " + src + " not a file or does not exist on disk");
		}

		File dstFile    = new File(dst);
		if (dstFile.exists() == true)
		{
			if (dstFile.isFile() == false)
			{
				throw new IOException("destination file " + dst + " is not a file");
			}

			// An existing destination file is removed before copying, while a destination that is
			// a directory is rejected above.
			dstFile.delete();
		}

		File	srcFile	= new File(src);

		InputStream in = new FileInputStream(srcFile);
		OutputStream out = new FileOutputStream(dstFile);

		try
		{
			byte[] buf = new byte[BUFFER_SIZE];
			// Copies in BUFFER_SIZE chunks until read returns -1, writing only the count actually
			// read, since the last chunk is usually shorter.
			while (true)
			{
				int i = in.read(buf);
				if (i == -1)
				{
					break;
				}

				out.write(buf, 0, i);
			}
		}
		catch (IOException io)
		{
			throw io;
		}
		finally
		{
			if (in != null)
			{
				in.close();
			}
			if (out != null)
			{
				out.close();
			}
		}
	}

	public ArrayList<DirEntryElementItf> EnumFolderContents(String folderName,
			TDirEntryFilter entryFilter)
					throws IOException
	{
		File f  = new File(folderName);
		boolean exists  = f.exists();
		if (exists == false)
		{
			throw new IOException("folder " + folderName + " does not exist");
		}
		
		boolean isFolder   = f.isDirectory();
		if (isFolder == false)
		{
			throw new IOException(folderName + " is a not a directory object");
		}

		ArrayList<DirEntryElementItf>   lst = new ArrayList<DirEntryElementItf>();

		String[]    files               = f.list();
		boolean     bGetFiles           = false;
		boolean     bGetFolder          = false;

		// ALLITEMS sets both flags, while FILES_ONLY and DIRECTORIES_ONLY set one each.
		bGetFiles	= (entryFilter == TDirEntryFilter.ALLITEMS | entryFilter == TDirEntryFilter.FILES_ONLY);
		bGetFolder	= (entryFilter == TDirEntryFilter.ALLITEMS | entryFilter == TDirEntryFilter.DIRECTORIES_ONLY);

		for ( String currentFile : files )
		{
			// Entries are probed through folderName joined with '/', but only the bare entry name
			// is stored; items that are neither a file nor a directory are never listed.
			String fullPath     = folderName + "/" + currentFile;
			File    fileObj     = new File(fullPath);
			boolean isDir       = fileObj.isDirectory();
			boolean isFile      = fileObj.isFile();

			if ( (bGetFiles == true && isFile == true) ||
			     (bGetFolder == true && isDir == true) )
			{
				DirEntryElement element = DirEntryElement.Create( currentFile, isFile);
				lst.add(element);
			}
		}

		return lst;
	}

	protected void RecursiveRmDir(File f)
			throws SecurityException, IOException
	{
		// Sorting puts subdirectories first, so they are emptied and removed before the files, and
		// the folder itself is deleted last, once it is empty.
		File[]  childArray  = f.listFiles();
		Arrays.sort(childArray, new DirectoryBeforeFile());
		List<File>  childList   = Arrays.asList(childArray);

		for (File child : childList)
		{
			if ( child.isDirectory() )
			{
				RecursiveRmDir(child);
			}
			else
			{
				child.delete();
			}
		}

		f.delete();
	}

	protected static String parentName( String name)
	{
		StringBuilder   sb  = new StringBuilder();
		// With '/' as separator, "a/b/c.txt" gives "a/b", "/c.txt" gives "", and "c.txt" gives
		// "./".
		int pos = name.lastIndexOf(File.separatorChar);
		if (pos >= 0)
		{
			sb.append( name.substring(0, pos) );
		}
		else
		{
			sb.append('.').append(File.separatorChar);
		}

		return sb.toString();
	}

	// Returned value is milliseconds since January 1, 1970 UTC
	public long GetLastModificationTimeInMillisSince1970UTC(String fullPath) throws IOException {
		File file = new File(fullPath);
		// File.lastModified returns 0 when the file is missing or cannot be read, rather than
		// throwing.
		long lastModified = file.lastModified();
		return lastModified;
	}

	public void CreateZip(String outputFile, String inputFilesPath) throws IOException {
		FileOutputStream fofs = new FileOutputStream(outputFile);
		ZipOutputStream zofs = new ZipOutputStream(fofs);
		boolean zipped = false;
		try {
		File srcFile = new File(inputFilesPath);
		// Each direct child of inputFilesPath becomes one entry named by its bare file name, so
		// the archive is flat and subfolder contents are not walked.
		final File[] files = srcFile.listFiles();
		for (File file : files) {
			byte[] buffer = new byte[BUFFER_SIZE];
			FileInputStream fifs = new FileInputStream(file);
			try {
			zofs.putNextEntry(new ZipEntry(file.getName()));
			for (;;) {
				int length = fifs.read(buffer);
				// A read result of 0 or -1 ends the current entry.
				if (length <= 0)
					break;
				zofs.write(buffer, 0, length);
			}
			zofs.closeEntry();
			} finally {
				fifs.close();
			}
		}
		// zipped becomes true only after the stream closes cleanly; on any earlier exception the
		// finally block closes the stream and deletes outputFile.
		zofs.close();
		zipped = true;
		} finally {
			if (!zipped) {
				try {
					zofs.close();
				} finally {
					// A failed zip is removed, so no partial zip is left to be sent.
					new File(outputFile).delete();
				}
			}
		}
	}
}
