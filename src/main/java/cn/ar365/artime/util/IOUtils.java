/*
 * Static helper that writes a whole string to a path at once, reporting failures only as a printed
 * stack trace.
 */
package cn.ar365.artime.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class IOUtils {

    /**
     * Writes text to the file at path as UTF-8, replacing what it held.
     */
    public static void inputFile(String text, String path) {
        Writer writer = null;
        try {
            // FileOutputStream without append truncates the file first; a missing parent directory
            // makes it throw FileNotFoundException, which the catch prints.
            writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    // Closing flushes the writer's buffer; an error at this point is ignored, so
                    // the caller gets no sign of it.
                    writer.close();
                } catch (IOException e1) {
                }
            }
        }
    }
}
