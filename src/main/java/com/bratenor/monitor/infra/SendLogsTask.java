package com.bratenor.monitor.infra;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.bratenor.base.WeFiTimeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Sends the logs by mail.
 */
public class SendLogsTask implements Runnable {

    /**
     * Message to be sent on completion
     * {@link #m_handler}
     */
    private static final int FINISH_MSG = -100;
    /**
     * Optional; when set it receives FINISH_MSG after the mail chooser is started.
     */
    private Handler m_handler = null;
    private SpecificAppInfo m_appInfo;

    /**
     * Only files that were modified within this time range are attached to the mail.
     */
    private static final long ZIPPED_FILE_LAST_MODIFY_ALLOWED = 24 * 60 * 60 * 1000; // MILLIS_IN_DAY

    private File[] m_filesLoggerPath;

    public SendLogsTask() { // constructor
    }

    class SummaryFileOutput {
        public File m_file; // file to write current summary information
        public FileOutputStream m_out;
        public Writer m_writer;
    }

    private StringWriter m_mailBody; // buffer for mail body

    /**
     * Opens a summary file named from the activation time and the suffix, and closes the previous
     * stream only after the new one opened. If opening fails the old stream is kept, so lines
     * continue to go to it.
     */
    private SummaryFileOutput openSummaryStream(SummaryFileOutput oldOut, String Suffix, ArrayList<Uri> sumUris) {
        SummaryFileOutput newOut = new SummaryFileOutput();

        try {
            String appAcTime = m_appInfo.getActivationTime().toString();
            // Colons from the timestamp text are replaced because they cannot appear in file names
            // on some file systems.
            String shortAcTime = appAcTime.replace(":", "_"); // replace colons in the file name
            String fName = shortAcTime + Suffix;
            // create the output file
            newOut.m_file = new File(m_appInfo.getZipDirectory(), fName);
            newOut.m_out = new FileOutputStream(newOut.m_file);
            newOut.m_writer = new OutputStreamWriter(newOut.m_out);
            // The file is listed for attachment before any data is written; a failure after this
            // still leaves its URI in the list.
            sumUris.add(Uri.fromFile(newOut.m_file)); // register current file in the appendage
            closeStream(oldOut); // close the old stream
        } catch (java.lang.Throwable e) {
            e.printStackTrace();
            newOut = oldOut; // open was failed, return the old one
        }

        return newOut;
    }

    /**
     * Closing the first output, whose writer is the mail body StringWriter, only flushes and
     * closes that writer, which leaves its contents readable.
     */
    private void closeStream(SummaryFileOutput oldOut) {
        if (null == oldOut) {
            return;
        }

        try {
            if (null != oldOut.m_writer) {
                oldOut.m_writer.flush(); // force the write
                oldOut.m_writer.close(); // close the old stream
            }
            if (null != oldOut.m_out) {
                oldOut.m_out.close();
            }
        } catch (java.lang.Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Split the mail body: each section starting at a known sub-title is written to its own summary file,
     * the rest stays in the mail body.
     * @param sumUris - uris list for summary files to send in a mail
     */
    private void filterBodyWriteSummaryFiles(ArrayList<Uri> sumUris) {
        try {
            // Lines before the first known title stay in the mail body; each title line and all
            // lines after it go to that title's file until the next title.
            String body = m_appInfo.getMailBody(); // craft mail body including the sub-titles
            String lineSep = "\n";
            String[] lines = body.split(lineSep); // check each sub-title
            // search if the current line is a summary title, if "yes" then open a new summary file
            SummaryFileOutput sfo = new SummaryFileOutput(); // initially no file open
            m_mailBody = new StringWriter(); // craft the body
            sfo.m_writer = m_mailBody; // initially write into the body
            for (String line : lines) {
                // A line holding several titles opens each file in turn; only the last one keeps
                // the line.
                if (-1 != line.indexOf("Threads stack at ")) { // new file
                    sfo = openSummaryStream(sfo, "_ThreadsStack.txt", sumUris);
                }
                if (-1 != line.indexOf("Files under WeFi root")) { // new file
                    sfo = openSummaryStream(sfo, "_FilesList.txt", sumUris);
                }
                if (-1 != line.indexOf("Engine Data:")) { // new file
                    sfo = openSummaryStream(sfo, "_EngineData.txt", sumUris);
                }
                if (-1 != line.indexOf("Versions: [")) { // new file
                    sfo = openSummaryStream(sfo, "_OsAppDetails.txt", sumUris);
                }
                // put the line into the relevant stream
                if (null != sfo && null != sfo.m_writer) {
                    sfo.m_writer.append(line).append("\n"); // write the current line
                }
            }
            closeStream(sfo); // close last stream, if any
        } catch (java.lang.Throwable e) {
            e.printStackTrace();
        }
    }
    public SendLogsTask(SpecificAppInfo appInfo, File[] filesLoggerPath) { // constructor
        m_appInfo = appInfo;
        m_filesLoggerPath = filesLoggerPath;
    }

    public SendLogsTask(Handler handler, SpecificAppInfo appInfo, File[] filesLoggerPath) { // constructor
        m_handler = handler;
        m_appInfo = appInfo;
        m_filesLoggerPath = filesLoggerPath;
    }

    public void run() {
        ArrayList<Uri> sumUris = new ArrayList<Uri>(); // uris summary
        filterBodyWriteSummaryFiles(sumUris); // reduce the mail body to compact size and write summary files to the relevant directory

        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (null != m_filesLoggerPath) {
            for (File file : m_filesLoggerPath) {
                // Attaches only files changed within the last day; each is put at the front, so
                // they appear in reverse of the array order.
                long fileLastModify = file.lastModified();
                long currTime = WeFiTimeType.currentTimeMillis();
                if (currTime - fileLastModify < ZIPPED_FILE_LAST_MODIFY_ALLOWED) {
                    uris.add(0, Uri.fromFile(file)); // beginning of the chain
                }
            }
        }
        // Summary files follow the log files in the attachment list.
        uris.addAll(sumUris); // add the summary other files
        // Relies on filterBodyWriteSummaryFiles having set m_mailBody; if getMailBody threw before
        // that, this call fails.
        email(m_appInfo.getMailAddress(), m_appInfo.getMailCCAddressList(), m_appInfo.getMailSubject(), uris);
        // notify the handler whatever action was performed
        if (null != m_handler) {
            m_handler.sendEmptyMessage(FINISH_MSG);
        }
    }

    /**
     * Merges all rotated files and the unsaved buffer into one gzip file, oldest first, and
     * returns null if it cannot be written.
     */
    private Uri prepareLogFileForSending(File LoggerPath) {
        Uri fileUri = null;
        OutputStreamWriter writer = null;
        try {
            StringBuilder zipFileName = new StringBuilder("wefi_logs_");
            // The millisecond time in the name makes names sort in creation order, which
            // removeOldZipFiles relies on.
            zipFileName.append(WeFiTimeType.currentTimeMillis()).append(".txt.gz");

            File loggerDirectory = m_appInfo.getZipDirectory();
            File zipFile = new File(loggerDirectory, zipFileName.toString());
            if (zipFile.exists()) {
                zipFile.delete();
            }
            FileOutputStream fout = new FileOutputStream(zipFile);
            GZIPOutputStream zout = new GZIPOutputStream(fout);
            writer = new OutputStreamWriter(zout);

            pourAllLogsToZipFile(writer, LoggerPath);
            // Holding the listener's lock keeps the buffer from being dumped and replaced while it
            // is copied.
            synchronized (LogListener.UNSAVED_LOG_BUFFER_ACCESS) {
                pourCurrentLogBuffer(writer);
            }
            fileUri = Uri.fromFile(zipFile);
            // Runs after the new file is created, so the new file counts toward the limit.
            removeOldZipFiles(loggerDirectory);
        } catch (FileNotFoundException ex) {
            // ignore
        } catch (IOException ex) {
            // ignore
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    // ignore
                }
            }
        }
        return fileUri;
    }

    private void removeOldZipFiles(File zipDirectory) {
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.startsWith("wefi_logs_") && filename.endsWith(".txt.gz");
            }
        };
        File[] zipFiles = zipDirectory.listFiles(filter);
        if (zipFiles == null) {
            return;
        }
        int numOfZipFiles = zipFiles.length;
        int maxZipFiles = m_appInfo.getMaxZipFiles();
        if (numOfZipFiles > maxZipFiles) {
            Arrays.sort(zipFiles);
            // Deletes the oldest by name so exactly maxZipFiles remain, e.g. 7 files with a limit
            // of 5 deletes the first 2.
            for (int i = 0; i < numOfZipFiles - maxZipFiles; i++) {
                File file = zipFiles[i];
                Log.d(m_appInfo.getLogTag(), "delete old zip file: " + file.getAbsolutePath());
                file.delete();
            }
        }
    }

    private void pourCurrentLogBuffer(OutputStreamWriter writer) {
        // Returns null if LogListener.run has never started, which would make the write below
        // throw.
        StringBuilder undumpedLog = LogListener.getUndumpedLog();
        try {
            writer.write(undumpedLog.toString());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void pourAllLogsToZipFile(OutputStreamWriter writer, File LoggerPath) {
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.startsWith("wefi_monitor.") && filename.endsWith(".gz");
            }
        };
        // Sorting by name gives index order 0, 1, 2...; walking backward writes the highest index,
        // the oldest, first.
        File[] logFiles = LoggerPath.listFiles(filter);
        Arrays.sort(logFiles);
        for (int i = logFiles.length - 1; i >= 0; --i) {
            File logFile = logFiles[i];
            pourFileToZip(writer, logFile);
        }
    }

    private void pourFileToZip(OutputStreamWriter writer, File logFile) {
        InputStreamReader isr = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(logFile);
            GZIPInputStream gzipInputStream = new GZIPInputStream(fileInputStream);
            isr = new InputStreamReader(gzipInputStream);

            copyDataBetweenStreams(isr, writer);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void copyDataBetweenStreams(Reader in, OutputStreamWriter out) throws IOException {
        char buffer[] = new char[1024];
        for (;;) {
            int length = in.read(buffer);
            if (length == -1) {
                break;
            }
            // Only the first length characters are written, so stale data left in the buffer from
            // an earlier read is ignored.
            out.append(String.valueOf(buffer), 0, length);
        }
    }

    private void email(String emailTo, String[] emailCCList, String subject, ArrayList<Uri> uris) {
        String mailType = "application/x-gzip";
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType(mailType);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailTo });
        // The CC list must not be null; an empty array just leaves the CC field out.
        if (emailCCList.length > 0) {
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, emailCCList);
        }
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, m_mailBody.toString());

        if (null != uris) {
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        // Needed because the context may not be an activity; starting an activity from such a
        // context requires a new task.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(emailIntent, "Send mail...");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        m_appInfo.getContext().startActivity(chooser);
    }

}
