package mobi.oneway.sd.zip;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;

import mobi.oneway.sd.log.Logger2;
import mobi.oneway.sd.log.LoggerFactory;

public class ZipPrefixExtractor {
    public static ConcurrentHashMap<String, Object> LOCKS = new ConcurrentHashMap<String, Object>();

    public static final Logger2 LOG = LoggerFactory.getLogger(ZipPrefixExtractor.class);

    // Extracts the entries whose names start with prefix into destDir, once per flag file.
    public static void extractEntries(File zipFile, File destDir, File extractFlag, String prefix) throws ExtractionException {
        String key = zipFile.getAbsolutePath();
        Object lock = LOCKS.get(key);
        if (lock == null) {
            Object created = new Object();
            lock = LOCKS.putIfAbsent(key, created);
            if (lock == null) {
                lock = created;
            }
        }

        synchronized (lock) {
            if (TextUtils.isEmpty(prefix)) {
                return;
            }

            if (!extractFlag.exists()) {
                if (destDir.exists() && destDir.isFile()) {
                    throw new ExtractionException("" + destDir.getAbsolutePath()
                            + "");
                }
                destDir.mkdirs();

                ZipArchive zip = null;
                try {
                    zip = new ZipArchive(zipFile);
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        if (entry.getName().startsWith(prefix)) {
                            String relativeName = entry.getName().substring(prefix.length());
                            if (!isInsideDir(destDir, relativeName)) {
                                throw new ExtractionException("" + entry.getName());
                            }
                            ZipEntryExtractor.extract(zip, entry, destDir, relativeName);
                        }
                    }
                    try {
                        extractFlag.createNewFile();
                    } catch (IOException e) {
                        throw new ExtractionException("" + extractFlag.getAbsolutePath(), e);
                    }
                } catch (Exception e) {
                    throw new ExtractionException("" + zipFile
                            .getAbsolutePath() + "" + prefix, e);
                } finally {
                    if (zip != null) {
                        try {
                            zip.close();
                        } catch (IOException e) {
                            LOG.error("", e);
                        }
                    }
                }
            }
        }
    }

    private static boolean isInsideDir(File dir, String name) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }
}
