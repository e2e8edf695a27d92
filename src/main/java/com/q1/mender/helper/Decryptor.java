/*
 * Reads a whole file into memory and decrypts it in a single DES operation, using a key built from
 * the string given to the constructor. decrypt returns the plaintext bytes, or null when the file
 * is null or any step throws, and it closes both streams in every case.
 */
package com.q1.mender.helper;

import com.q1.common.util.ObjectUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Decrypt a DES-encrypted file.
 * <p/>
 */
public class Decryptor {
    /**
     * Size of each read chunk (1 MiB); the whole file still ends up in memory, because every chunk
     * is appended to one buffer before decryption.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    // Secret key
    private String mSecretKey;

    /**
     * Construct decryptor.
     *
     * @param secretKey secret key.
     */
    public Decryptor(String secretKey) {
        mSecretKey = secretKey;
    }

    /**
     * Decrypt a DES-encrypted file.
     *
     * @param patchFile encrypted file.
     * @return decrypted content, or null on failure
     */
    public byte[] decrypt(File patchFile) {
        byte contents[] = null;

        if (patchFile == null) {
            return contents;
        }

        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            // Init secure random and key
            SecureRandom sr = new SecureRandom();
            // Key bytes come from the platform default charset; DESKeySpec uses the first 8 bytes
            // and throws if fewer are given, which lands in the catch and yields null.
            DESKeySpec dks = new DESKeySpec(mSecretKey.getBytes());
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            SecretKey sk = skf.generateSecret(dks);

            // Init cipher
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, sk, sr);

            fis = new FileInputStream(patchFile);
            // available() only sizes the initial buffer; the stream grows as more bytes are
            // written.
            bos = new ByteArrayOutputStream(fis.available());

            // Read the whole file, then decrypt it
            int len;
            byte[] buf = new byte[BUFFER_SIZE];
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }

            // Bad length or padding makes doFinal throw, so contents stays null.
            contents = cipher.doFinal(bos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ObjectUtils.closeQuietly(fis);
            ObjectUtils.closeQuietly(bos);
        }

        return contents;
    }
}
