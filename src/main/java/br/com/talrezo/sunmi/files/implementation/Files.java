/*
 * Gives file access through numeric codes: reads and writes at byte offsets in files of the app's
 * private files directory, reports their size, deletes them, and reads bundled assets after
 * copying each one once into the cache directory. Most failures come back as negative codes
 * instead of exceptions: -8 for a negative position, -212 when a file is missing, empty or cannot
 * be opened, and -205 for an I/O error during access. Success returns 0 or a byte count, and every
 * path resolves through the Context given to the constructor.
 */
package br.com.talrezo.sunmi.files.implementation;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

@SuppressLint("DefaultLocale")
public class Files {
    private static String TAG = "Files";
    private Context mContexto;

    public Files(Context contexto) {
        mContexto = contexto;
    }

    private File copyFilefromAssetsToInternalStorage(String nome) {
        File cacheDir = mContexto.getCacheDir();
        // Only the text after the last '/' names the cache copy, so assets with the same name in
        // different folders share one file; an existing copy is reused without comparing contents.
        String filename = nome.substring(nome.lastIndexOf('/') + 1);
        File outputFile = new File(cacheDir, filename);

        if (outputFile.exists() && !outputFile.isDirectory()) {
            return outputFile;
        } else {
            try (InputStream is = mContexto.getAssets().open(nome);
                 OutputStream oos = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    oos.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // The partial copy is removed so a later call does not reuse a truncated file, and
                // null makes the caller return -212.
                outputFile.delete();
                return null;
            }
            return outputFile;
        }
    }

    private void fechaArquivo(Closeable arquivo) throws IOException {
        arquivo.close();
    }

    private File obtemStreamArquivo(String nome) {
        return mContexto.getFileStreamPath(nome);
    }

    private RandomAccessFile openFile(String nome, String flag, long position) throws IOException {
        // In "rw" mode RandomAccessFile creates a missing file, so writing to a new name creates
        // it.
        RandomAccessFile file = new RandomAccessFile(obtemStreamArquivo(nome), flag);
        file.seek(position);
        return file;
    }

    public int fileDel(String fileName) {
        try {
            // The boolean result of deleteFile is ignored, so a missing file also gives 0.
            mContexto.deleteFile(fileName);
            return 0;
        } catch (Exception e) {
            return -212;
        }
    }

    public int fileReadEx(String fileName, long position, int len, byte[] buf) {
        if (position < 0) {
            return -8;
        }
        // A missing file has length 0 and gives -212; for a 100-byte file, position 100 gives
        // -212, while position 99 reads at most one byte.
        if (fileSize(fileName) <= 0 || position >= fileSize(fileName)) {
            return -212;
        }
        try (RandomAccessFile file = openFile(fileName, "r", position)) {
            // Returns the number of bytes actually read, which can be less than len near the end
            // of the file.
            return file.read(buf, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -205;
    }

    public int fileReadFromAssets(String fileAssetName, long position, int len, byte[] buf) {
        File filePath = copyFilefromAssetsToInternalStorage(fileAssetName);
        if (filePath == null) return -212;

        // There is no negative position check here: seek throws IOException for a negative offset,
        // which becomes -205, and a position at or past the end makes read return -1.
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            file.seek(position);
            return file.read(buf, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
            return -205;
        }
    }

    public long fileSize(String fileName) {
        try {
            File file = obtemStreamArquivo(fileName);
            if (file == null) return 0;
            return file.getAbsoluteFile().length();
        } catch (Throwable e) {
            return -212;
        }
    }

    public int fileSizeFromAssets(String fileAssetName) {
        try (InputStream is = mContexto.getAssets().open(fileAssetName)) {
            // The size is the value available() reports for the asset stream, without reading the
            // asset.
            return is.available();
        } catch (IOException ex) {
            return -212;
        }
    }

    public int fileWriteEx(String fileName, long position, final int len, byte[] buf) {
        if (position < 0) {
            return -8;
        }
        try (RandomAccessFile file = openFile(fileName, "rw", position)) {
            file.write(buf, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
            return -205;
        }
        return 0;
    }
}
