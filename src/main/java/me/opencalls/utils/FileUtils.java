/*
 * Appends text to a file, creating the file first if it is missing; I/O failures are printed
 * rather than thrown.
 */
package me.opencalls.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    /**
     * An append is still attempted if creation fails, and the writer opened with true adds to the
     * end instead of overwriting.
     */
    private static void writeFile(File logFile, String message) {
        if (!logFile.exists()) {
            try {
                if (!logFile.createNewFile()) {
                    throw new IOException("Error create new log file: " + logFile.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(message);
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
