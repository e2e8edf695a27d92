/*
 * Lays out patch storage under the app's data directory as <dataDir>/mender/<menderId>, with dex
 * and res folders inside, and moves bytes, text and serialized objects between streams and files.
 * The directory getters return null when the Context has no ApplicationInfo. Several helpers
 * swallow their failures instead of throwing: readObjectFromFile returns null, readStringFromIs
 * returns what it had read, and writeObject2File prints the stack trace, while
 * writeOutputStreamByIs declares IOException and lets it reach the caller.
 */
package com.q1.mender.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.q1.common.util.FileIOUtils;
import com.q1.common.util.ObjectUtils;
import com.q1.mender.constant.MenderConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class MenderFileUtils {

    /**
     * Creates just the last path level with mkdir, unlike createFileIfNotExist, which uses mkdirs
     * for parents; a null dir is ignored and the mkdir result is not checked.
     */
    public static void createDirIfNotExist(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdir();
        }
    }

    public static void createFileIfNotExist(File file) {
        try {
            // Parents are made first because createNewFile cannot create missing directories; any
            // failure, including a file with no parent, ends in the empty catch and leaves the
            // file absent.
            File dirFile = file.getParentFile();
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * dex补丁目录
     *
     * @param context  Context
     * @param menderId 补丁id
     * @return 保存补丁的目录
     */
    public static File getDexPatchDirectory(final Context context, final String menderId) {
        return getPatchDirectory(context, menderId, "dex");
    }

    public static File getMenderCacheDir(final Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null) {
            return null;
        } else {
            String dataDir = info.dataDir;
            // Root of every patch folder, so each per-id folder below sits inside this one.
            return new File(dataDir + File.separator + "mender");
        }
    }

    /**
     * 补丁 基础目录
     *
     * @param context  Context
     * @param menderId 补丁id
     * @return 保存补丁的目录
     */
    public static File getPatchBaseDirectory(final Context context, final String menderId) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null) {
            return null;
        } else {
            String dataDir = info.dataDir;
            // Per-patch folder that the dex and res directories nest under, e.g. menderId p1 gives
            // <dataDir>/mender/p1.
            return new File(dataDir + File.separator + "mender" + File.separator + menderId);
        }
    }

    private static File getPatchDirectory(final Context context, final String id, final String suffix) {
        ApplicationInfo info = context.getApplicationInfo();
        File file;
        if (info == null) {
            file = null;
        } else {
            String dataDir = info.dataDir;
            // For id p1 and suffix res this gives <dataDir>/mender/p1/res; the id is not checked,
            // so a null id becomes a folder named null.
            file = new File(dataDir + File.separator + "mender" + File.separator + id + File.separator + suffix);
        }
        return file;
    }

    /**
     * res补丁目录
     *
     * @param context  Context
     * @param menderId 补丁id
     * @return 保存补丁的目录
     */
    public static File getResPatchDirectory(final Context context, final String menderId) {
        return getPatchDirectory(context, menderId, "res");
    }

    /**
     * Checks only that the file exists and how its name ends, not its content. The extension match
     * is case-sensitive. A null path, as a parser gives for a part it could not extract, is not legal.
     */
    public static boolean isLegalPatch(String patchFilePath, String patchFileExtension) {
        if (patchFilePath == null) {
            return false;
        }
        File patchFile = new File(patchFilePath);
        return patchFile.exists() && patchFile.getName().endsWith(patchFileExtension);
    }

    /**
     * The cast to T is unchecked and erased, so a file holding another type is returned anyway and
     * fails with ClassCastException only where the caller uses it as T; a missing, empty or
     * corrupt file gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T readObjectFromFile(File file) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            return (T) ois.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            ObjectUtils.closeQuietly(ois);
            ObjectUtils.closeQuietly(fis);
        }
    }

    public static String readStringFromIs(InputStream is) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Reads in 1 MB chunks (1 << 20 = 1,048,576 bytes) and decodes them all at once with
            // the platform default charset. Read errors are swallowed, and the text read up to that
            // point is returned.
            byte[] bytes = new byte[MenderConstants.BUFFER_SIZE];
            int read;
            while ((read = is.read(bytes)) != -1) {
                bos.write(bytes, 0, read);
            }
        } catch (Exception ignore) {
        }
        return bos.toString();
    }

    public static void writeBytes2File(byte[] bytes, File file) {
        FileIOUtils.writeBytes(file, bytes);
    }

    public static <T extends Serializable> void writeObject2File(T obj, File file) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            // If writing fails after the FileOutputStream opened, the file is left created and
            // possibly partly written.
            oos.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ObjectUtils.closeQuietly(oos);
        }
    }

    /**
     * Copies in 100 KB chunks (102,400 bytes) until the input reports end of stream; neither
     * stream is closed or flushed here, so the caller owns both.
     */
    public static void writeOutputStreamByIs(final InputStream is, final OutputStream os) throws IOException {
        byte[] bytes = new byte[100 * 1024];
        int read;
        while ((read = is.read(bytes)) > 0) {
            os.write(bytes, 0, read);
        }
    }
}
