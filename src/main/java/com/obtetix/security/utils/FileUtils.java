/*
 * Opens a classpath resource as a UTF-8 reader through this class's class loader, logging the path
 * when found and throwing a checked Exception that names the path when it is absent.
 */
package com.obtetix.security.utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtils {
    private static Logger logger = LoggerFactory.getLogger(FileUtils.class);

    /**
     * The caller owns the returned reader and must close it, as AksTools does with
     * try-with-resources.
     */
    public static InputStreamReader loadConfig(String filePath) throws Exception {
        ClassLoader classLoader = FileUtils.class.getClassLoader();

        URL resource = classLoader.getResource(filePath);
        if (resource != null) {
            InputStream inputStream = resource.openStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream,"UTF-8");
            if (inputStreamReader != null) {
                logger.info("Config file found in {}", filePath);
                return inputStreamReader;
            }
        }

        throw new Exception("Fail to load config,path is "+filePath);
    }
}
