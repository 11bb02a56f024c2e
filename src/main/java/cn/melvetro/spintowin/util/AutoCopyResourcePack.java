package cn.melvetro.spintowin.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies the generated resource pack into another plugin's folder.
 */
public class AutoCopyResourcePack {
    /**
     * Copies the folder tree under from into to, making folders and replacing files.
     */
    public static void copyFolder(String from, String to) throws IOException {
        // listFiles gives null when from is not a readable folder.
        File[] files = new File(from).listFiles();
        if (files == null) {
            throw new IOException("Can not read the folder " + from);
        }
        File target = new File(to);
        // An existing folder is reused, and files in it that from lacks are left in place.
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("Can not make the folder " + to);
        }
        for (File file : files) {
            File toFile = new File(target, file.getName());
            if (file.isDirectory()) {
                // Sub-folders are copied the same way, as deep as they go.
                copyFolder(file.getPath(), toFile.getPath());
            } else {
                Files.copy(file.toPath(), toFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
