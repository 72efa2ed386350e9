/*
 * Provides static and instance helpers for files under two roots: the app's internal files
 * directory, filesPath, set only by the Context constructor, and the external storage root,
 * rootPath. Existence checks, ensureDir, createFile, copyFile and deleteFileIfNotDir are combined
 * into recursive directory copy, move and delete. The per-root methods just prefix a relative path
 * with one of the roots. Most methods report failure as false, printing a stack trace where an
 * exception occurs, and ensureDir and the no-argument constructor are the only public members.
 */
package com.dorrevik.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class FileUtils {
    private Context context;
    private String filesPath;
    /**
     * Ends with a slash so relative paths are appended straight on, as in rootPath + "a/b.txt".
     */
    private String rootPath = Environment.getExternalStorageDirectory() + "/";

    public FileUtils() {
    }

    private FileUtils(Context context) {
        this();
        this.context = context;
        // The doubled separator is harmless because java.io.File collapses repeated slashes.
        filesPath = this.context.getFilesDir().getPath() + "//";
    }

    private void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    private String getRootPath() {
        return rootPath;
    }

    private String getFilesPath() {
        return filesPath;
    }

    private static boolean isExternalMounted() {
        // A read-only mount reports another state and so gives false.
        return Environment
                .getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    private static boolean existsFile(File file) {
        return (file != null && file.exists());
    }

    private static boolean isFile(File file) {
        return (file != null && file.isFile());
    }

    private static boolean isDirectory(File file) {
        return (file != null && file.isDirectory());
    }

    private static boolean existsPath(String path) {
        // A null or blank path is false; otherwise the trimmed path is checked, as in the two
        // methods below.
        if (path == null || (path = path.trim()).equals(""))
            return false;
        return existsFile(new File(path));
    }

    private static boolean isFilePath(String path) {
        if (path == null || (path = path.trim()).equals(""))
            return false;
        return isFile(new File(path));
    }

    private static boolean isDirectoryPath(String path) {
        if (path == null || (path = path.trim()).equals(""))
            return false;
        return isDirectory(new File(path));
    }

    public static boolean ensureDir(File dir) {
        if (dir == null)
            return false;
        // An existing directory gives true; otherwise mkdirs decides, and it gives false when the
        // path is an existing file or a parent cannot be made.
        if (existsFile(dir) && isDirectory(dir))
            return true;
        else
            return dir.mkdirs();
    }

    /**
     * An existing file is left untouched and gives true. A bare name such as new File("a.txt") has
     * no parent, so ensureDir(null) makes it false; an existing directory also ends in false
     * because createNewFile finds the path taken.
     */
    private static boolean createFile(File file) {
        if (file == null)
            return false;
        if (existsFile(file) && isFile(file))
            return true;
        else {
            if (!ensureDir(file.getParentFile()))
                return false;
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static boolean createFilePath(String filePath) {
        if (filePath == null || (filePath = filePath.trim()).equals(""))
            return false;
        return ensureDir(new File(filePath));
    }

    private static boolean createFileAtPath(String filePath) {
        if (filePath == null || (filePath = filePath.trim()).equals(""))
            return false;
        return createFile(new File(filePath));
    }

    /**
     * Deletes an existing regular file and recreates it empty, returning true only when the empty
     * file exists afterwards; a directory at the path is left alone and gives false.
     */
    private static boolean deleteFile(File file) {
        if (existsFile(file) && isFile(file)) {
            if (!file.delete())
                return false;
        }
        return (createFile(file));
    }

    /**
     * Same as deleteFile once the blank-checked, trimmed path is turned into a File.
     */
    private static boolean deleteFileAtPath(String path) {
        if (path == null || (path = path.trim()).equals(""))
            return false;
        File file = new File(path);
        if (existsFile(file) && isFile(file)) {
            if (!file.delete())
                return false;
        }
        return createFile(file);
    }

    private static boolean deleteFileIfNotDir(File file) {
        if (file == null)
            return false;
        // A missing file counts as deleted; a directory is refused with false.
        if (!(existsFile(file)))
            return true;
        if (!file.isDirectory()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 将输入流对象写入本地文件
     * 
     * @param filePath
     *            本地文件路径
     * @param input
     *            输入流对象
     */
    private static boolean writeStreamToFile(String filePath, InputStream input) {
        // Overwrites the file from the start, reading until end of stream; the input stream is
        // left open for the caller to close.
        if (filePath == null || (filePath = filePath.trim()).equals(""))
            return false;
        File file = new File(filePath);
        if (!ensureDir(file.getParentFile()))
            return false;
        OutputStream output = null;
        boolean success = false;
        try {
            output = new FileOutputStream(new File(filePath));

            int len = -1;
            byte[] buffer = new byte[4096];
            while ((len = input.read(buffer)) != -1)
                output.write(buffer, 0, len);
            output.flush();
            // success is set only after the whole copy and flush, so any exception leaves it
            // false.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                /* close the stream here! */
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    private static boolean moveFile(File oldFile, File newFile) {
        if (oldFile == null)
            return false;
        // Copy first, then delete the source; if the delete fails, both copies remain and the
        // result is false.
        if (!copyFile(oldFile, newFile))
            return false;
        return deleteFileIfNotDir(oldFile);
    }

    private static boolean copyFile(File oldFile, File toFile) {
        if (oldFile == null || toFile == null)
            return false;
        // The source must be an existing regular file and the target must not be a directory; an
        // existing target file is overwritten.
        if (!(existsFile(oldFile)) || !(isFile(oldFile)))
            return false;
        if (existsFile(toFile) && !isFile(toFile))
            return false;
        if (!ensureDir(toFile.getParentFile()))
            return false;

        FileInputStream input = null;
        FileOutputStream output = null;

        boolean success = false;
        try {
            input = new FileInputStream(oldFile);
            output = new FileOutputStream(toFile);
            int len = -1;
            byte[] buffer = new byte[1024];
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while closing also turns the result to false.
                success = false;
            }
        }
        return success;
    }

    private boolean copyDirectory(File fromDir, File toDir) {
        if (fromDir == null)
            return false;
        // The recursion mirrors the tree and stops at the first failed entry, leaving a partial
        // copy behind.
        if (!(existsFile(fromDir)) || !(isDirectory(fromDir)))
            return false;
        // A missing target directory is created, including any parents.
        if (!(existsFile(toDir)) || !(isDirectory(toDir)))
            if (!ensureDir(toDir))
                return false;
        File[] oldFiles = fromDir.listFiles();
        File toFile;

        for (int i = 0; i < oldFiles.length; ++i) {
            if (oldFiles[i].isFile()) {
                // The doubled separator is collapsed by File, so the child lands directly in
                // toDir.
                toFile = new File(
                        toDir.getPath() + "//" + oldFiles[i].getName());
                if (!copyFile(oldFiles[i], toFile))
                    return false;
            } else if (oldFiles[i].isDirectory()) {
                toFile = new File(
                        toDir.getPath() + "//" + oldFiles[i].getName());
                if (!copyDirectory(oldFiles[i], toFile))
                    return false;
            }
        }
        return true;
    }

    /**
     * Moves every file and subdirectory into toDir and deletes each moved subdirectory, but oldDir
     * itself stays, empty if all went well.
     */
    private boolean moveDirectory(File oldDir, File toDir) {
        if (oldDir == null)
            return false;
        if (!(existsFile(oldDir)) || !(isDirectory(oldDir)))
            return false;
        if (!(existsFile(toDir)) || !(isDirectory(toDir)))
            if (!ensureDir(toDir))
                return false;
        File[] oldFiles = oldDir.listFiles();
        File toFile;
        for (int i = 0; i < oldFiles.length; ++i) {
            if (oldFiles[i].isFile()) {
                toFile = new File(
                        toDir.getPath() + "//" + oldFiles[i].getName());
                if (!moveFile(oldFiles[i], toFile))
                    return false;
                // moveFile has already removed the source, so this finds nothing and returns true.
                deleteFileIfNotDir(oldFiles[i]);
            } else if (oldFiles[i].isDirectory()) {
                toFile = new File(
                        toDir.getPath() + "//" + oldFiles[i].getName());
                if (!moveDirectory(oldFiles[i], toFile))
                    return false;
                deleteDirectory(oldFiles[i]);
            }
        }
        return true;
    }

    /**
     * Deletes depth-first, contents before the directory itself. A missing directory counts as
     * deleted, a regular file gives false, and the first failure stops the walk with some entries
     * already gone.
     */
    private boolean deleteDirectory(File dir) {
        if (dir == null)
            return false;
        if (!(existsFile(dir)))
            return true;
        if (!(isDirectory(dir)))
            return false;
        File[] oldFiles = dir.listFiles();
        for (int i = 0; i < oldFiles.length; ++i) {
            if (oldFiles[i].isFile()) {
                if (!deleteFileIfNotDir(oldFiles[i]))
                    return false;
            } else if (oldFiles[i].isDirectory()) {
                if (!deleteDirectory(oldFiles[i]))
                    return false;
            }
        }
        return dir.delete();
    }

    private boolean copyFileInFilesRoot(String oldFilePath,
            String toFilePath) {
        // Both paths are relative to filesPath, so this relies on the Context constructor having
        // set it.
        return copyFile(new File(filesPath + oldFilePath),
                new File(filesPath + toFilePath));
    }

    private boolean copyDirectoryInFilesRoot(String fromDirPath,
            String toDirPath) {
        return copyDirectory(new File(filesPath + fromDirPath),
                new File(filesPath + toDirPath));
    }

    private boolean moveFileInFilesRoot(String oldFilePath,
            String toFilePath) {
        return moveFile(new File(filesPath + oldFilePath), new File(filesPath
                + toFilePath));
    }

    private boolean moveDirectoryInFilesRoot(String oldDirPath,
            String toDirPath) {
        return moveDirectory(new File(filesPath + oldDirPath), new File(
                filesPath + toDirPath));
    }

    /**
     * Throws FileNotFoundException when the file is missing or cannot be opened.
     */
    private static InputStream openInputStream(String filePath)
            throws FileNotFoundException {
        File file = new File(filePath);

        return new FileInputStream(file);
    }

    private static OutputStream openOutputStream(String filePath)
            throws FileNotFoundException {
        File file = new File(filePath);
        // The ensureDir result is not checked; if the parent is still missing, the constructor
        // below throws FileNotFoundException.
        ensureDir(file.getParentFile());
        return new FileOutputStream(file);
    }

    private static OutputStream openAppendStream(String filePath)
            throws FileNotFoundException {
        File file = new File(filePath);
        ensureDir(file.getParentFile());
        // true opens in append mode, so writes go after existing content, and a missing file is
        // created.
        return new FileOutputStream(file, true);
    }

    private OutputStream openOutputInFilesRoot(String filePath)
            throws FileNotFoundException {
        // filePath is a bare name inside the app's files directory, since Context.openFileOutput
        // rejects names containing a path separator; MODE_PRIVATE truncates an existing file.
        return context.openFileOutput(filePath, Context.MODE_PRIVATE);
    }

    private OutputStream openAppendInFilesRoot(String filePath)
            throws FileNotFoundException {
        // MODE_APPEND keeps existing content and writes after it.
        return context.openFileOutput(filePath, Context.MODE_APPEND);
    }

    private InputStream openInputInFilesRoot(String filePath)
            throws FileNotFoundException {
        return context.openFileInput(filePath);
    }

    private boolean createInFilesRoot(String filePath) {
        return createFile(new File(filesPath + filePath));
    }

    private boolean mkdirsInFilesRoot(String dirPath) {
        return ensureDir(new File(filesPath + dirPath));
    }

    private boolean deleteInFilesRoot(String filePath) {
        return deleteFileIfNotDir(new File(filesPath + filePath));
    }

    private boolean deleteDirInFilesRoot(String dirPath) {
        return deleteDirectory(new File(filesPath + dirPath));
    }

    private boolean writeToExternal(String filePath, InputStream input) {
        // Paths in the External methods are relative to rootPath.
        return writeStreamToFile(rootPath + filePath, input);
    }

    private boolean copyFileInExternal(String oldFilePath,
            String toFilePath) {
        return copyFile(new File(rootPath + oldFilePath), new File(rootPath
                + toFilePath));
    }

    private boolean copyDirectoryInExternal(String fromDirPath,
            String toDirPath) {
        return copyDirectory(new File(rootPath + fromDirPath), new File(
                rootPath + toDirPath));
    }

    private boolean moveExternalFile(String oldFilePath,
            String toFilePath) {
        return moveFile(new File(rootPath + oldFilePath), new File(rootPath
                + toFilePath));
    }

    private boolean moveExternalEntry(String oldDirPath, String toDirPath) {
        // Goes through moveFile, so it only moves a regular file and returns false for a
        // directory.
        return moveFile(new File(rootPath + oldDirPath), new File(rootPath
                + toDirPath));
    }

    private boolean moveDirectoryInExternal(String oldDirPath,
            String toDirPath) {
        return moveDirectory(new File(rootPath + oldDirPath), new File(rootPath
                + toDirPath));
    }

    private boolean existsInExternal(String path) {
        // True for a file or a directory alike.
        return (new File(rootPath + path)).exists();
    }

    private boolean createInExternal(String filePath) {
        return createFile(new File(rootPath + filePath));
    }

    private boolean mkdirsInExternal(String dirPath) {
        return ensureDir(new File(rootPath + dirPath));
    }

    private boolean deleteInExternal(String filePath) {
        // Removes only a file; a directory gives false and a missing path gives true.
        return deleteFileIfNotDir(new File(rootPath + filePath));
    }

    private boolean deleteDirInExternal(String dirPath) {
        return deleteDirectory(new File(rootPath + dirPath));
    }

    private OutputStream openOutputInExternal(String filePath)
            throws FileNotFoundException {
        String path = rootPath + filePath;
        File file = new File(path);
        // Same as openOutputStream, rooted at rootPath.
        ensureDir(file.getParentFile());
        return new FileOutputStream(file);
    }

    private OutputStream openAppendInExternal(String filePath)
            throws FileNotFoundException {
        String path = rootPath + filePath;
        File file = new File(path);
        ensureDir(file.getParentFile());
        return new FileOutputStream(file, true);
    }

    private InputStream openInputInExternal(String filePath)
            throws FileNotFoundException {
        String path = rootPath + filePath;
        File file = new File(path);
        // No directory is created for reading; a missing file throws FileNotFoundException.
        return new FileInputStream(file);
    }

}
