package com.norbeno.util;

import java.io.File;
import java.io.FileInputStream;

import org.primefaces.model.DefaultStreamedContent;

/**
 * File helpers of the screens.
 */
public class FileUtil {

    /**
     * The file's content for a p:fileDownload, under the file's name.
     */
    public static DefaultStreamedContent downloadFile(File file) throws Exception {
        // Opens the file now, so a missing file throws FileNotFoundException before any download
        // starts.
        return new DefaultStreamedContent(new FileInputStream(file), "application/octet-stream", file.getName());
    }
}
