/*
 * Opens the given file read-only as a RandomAccessFile when the holder is built; if the file
 * cannot be opened, the constructor throws FileNotFoundException.
 */
package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class RandomAccessHolder {
    public final RandomAccessFile file;

    public RandomAccessHolder(File file) throws FileNotFoundException {
        this.file = new RandomAccessFile(file, "r");
    }
}
