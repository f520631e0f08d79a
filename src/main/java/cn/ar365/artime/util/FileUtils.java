/*
 * Provides static helpers that total the byte size of a file or directory tree and read a whole
 * file or stream as UTF-8 text. The File overload of readFileByLines opens a stream and passes it
 * to the InputStream overload, which does the reading and closes it.
 */
package cn.ar365.artime.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Recurses depth-first: a plain file gives its length, a directory gives the sum of its
     * children, and a path that does not exist gives 0.
     */
    public static long getTotalSizeOfFilesInDir(final File file) {
        if (!file.exists())
            return 0;
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null when the directory cannot be listed, and such a directory then
        // counts as 0 bytes instead of throwing.
        File[] children = file.listFiles();
        if (children != null) {
            for (final File child : children) {
                total += getTotalSizeOfFilesInDir(child);
            }
        }
        return total;
    }

    /**
     * Returns null when the file cannot be opened, because the exception is printed and contents
     * keeps its initial null.
     */
    public static String readFileByLines(File file) {
        String contents = null;

        try {
            FileInputStream fileInput = new FileInputStream(file);
            contents = readFileByLines(fileInput);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return contents;
    }

    /**
     * Joins the lines with "\n" after each one, so "a\r\nb" becomes "a\nb\n" and an empty stream
     * gives "". Read errors are printed and whatever was read so far is returned.
     */
    public static String readFileByLines(InputStream file) {
        InputStream inputStream = null;
        BufferedReader reader = null;
        String content = "";
        try {
            inputStream = file;
            // Decoding is fixed to UTF-8 and does not depend on the platform default charset.
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String tempString = null;
            int line = 1;
            while ((tempString = reader.readLine()) != null) {
                if (tempString != null) {
                    content += tempString + "\n";
                }
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the caller's stream, so the passed stream cannot be
            // used after this call.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return content;
    }
}
