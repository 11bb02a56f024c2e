/*
 * Rewrites text inside files. replaceStringInFolder walks a directory tree through collectFiles
 * into the shared static fileList, then runs replaceStringInFile on each file whose name ends with
 * the given suffix. getStringInFile reads a file line by line only to report whether some line
 * holds the text. Files are read and written as UTF-8, and I/O errors are printed rather than
 * thrown, so callers get no signal beyond a false result.
 */
package cn.melvetro.spintowin.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ConfigUpdater {
    /**
     * The files of the folder that replaceStringInFolder is scanning; each call starts it anew.
     */
    private static List<File> fileList = new ArrayList<>();

    public static void replaceStringInFolder(String filePath, String oldStr,String newStr,String pathName) {
        File file = new File(filePath);
        // Clearing first drops files left from an earlier call, since the list is static and
        // shared by all calls.
        fileList.clear();
        collectFiles(file);
        for (File fileItem : fileList) {
            if (fileItem.getName().endsWith(pathName)) {
                replaceStringInFile(fileItem.getAbsolutePath(),oldStr,newStr);
            }
        }
    }

    public static void replaceStringInFile(String path,String oldStr,String newStr) {
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(path),"UTF-8"))) {
            StringBuilder strBuilder = new StringBuilder();
            String temp;
            while ((temp = bufReader.readLine()) != null) {
                if (temp.contains(oldStr)) {
                    // oldStr and newStr are literal text, so '.', '$' or '\' stand for themselves.
                    temp = temp.replace(oldStr,newStr);
                }
                strBuilder.append(temp);
                // Every line, the last included, ends with the platform separator, so the
                // rewritten file can differ in line endings from what was read.
                strBuilder.append(System.lineSeparator());
            }
            // The writer opens only after the whole file is in memory, because opening a
            // FileOutputStream truncates the file.
            try (BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path),"UTF-8"))) {
                bufWriter.write(strBuilder.toString());
                bufWriter.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getStringInFile(String path,String str) {
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(path),"UTF-8"))) {
            String temp;
            while ((temp = bufReader.readLine()) != null) {
                if (temp.contains(str)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void collectFiles(File file) {
        // Recursion descends into every subdirectory; a plain file given at the top is collected
        // as the single entry.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File fileItem : files) {
                collectFiles(fileItem);
            }
        } else {
            fileList.add(file);
        }
    }
}
