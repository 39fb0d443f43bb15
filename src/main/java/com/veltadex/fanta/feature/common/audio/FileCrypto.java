/*
 * Encrypts and decrypts whole files with AES in CBC mode, using a key derived from an integer
 * seed. A single shared instance holds the key. initKey must run before encryptFile or
 * decryptFile, which otherwise throw IllegalStateException. The seed is appended to a fixed text,
 * UTF-8 encoded and MD5-hashed into a 16-byte AES key. Both file methods skip the work when the
 * target file already has content, stream 8 KB chunks through a cipher stream, and report success
 * as a boolean instead of throwing I/O errors.
 */
package com.veltadex.fanta.feature.common.audio;

import com.veltadex.fanta.common.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class FileCrypto {

    /**
     * Null until initKey runs, and replaced by each later initKey call, so every caller of the
     * shared instance uses whichever seed was set last.
     */
    private Key key;

    private FileCrypto() {
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, so the instance is
     * created lazily and only once.
     */
    private static class FileCryptoHolder {
        static final FileCrypto instance = new FileCrypto();
    }

    public static FileCrypto getInstance() {
        return FileCryptoHolder.instance;
    }

    /**
     * The seed is appended as decimal text, so seed 7 yields the fixed text followed by the
     * character "7".
     */
    private byte[] buildKeySeed(int seed) {
        String k = "KEY_SEED_PLACEHOLDER" + seed;
        return k.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Returns the 16-byte MD5 digest, or null after logging if MD5 is unavailable.
     */
    private byte[] md5Digest(byte[] seed) {
        byte[] digest = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            digest = md5.digest(seed);
        } catch (NoSuchAlgorithmException e) {
            DebugLog.debugTag("FileHelper", e.getMessage());
        }
        return digest;
    }

    /**
     * MD5 output is 16 bytes, so SecretKeySpec gets an AES-128 key. A null digest would make
     * SecretKeySpec throw IllegalArgumentException.
     */
    public void initKey(int seed) {
        byte[] keySeed = buildKeySeed(seed);
        byte[] md5Key = md5Digest(keySeed);
        Key k;
        k = new SecretKeySpec(md5Key, "AES");
        this.key = k;
    }

    private void checkKeyInitialized() {
        if (key == null)
            throw new IllegalStateException("Key is null. Call FileHelper#init() to initialize it first.");
    }

    /**
     * Returns null instead of throwing when the algorithm, padding, IV or key is rejected, and
     * both file methods treat null as failure.
     */
    private Cipher createCipher(int opMode, Key k) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Both modes build the IV the same way, as a fresh array one cipher block long, so
            // decryption matches encryption without an IV stored in the file.
            cipher.init(opMode, k, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException |
                InvalidAlgorithmParameterException |
                InvalidKeyException e) {
            DebugLog.debugTag("FileHelper", e.getMessage());
            cipher = null;
        }
        return cipher;
    }

    private Cipher createEncryptCipher() {
        return createCipher(Cipher.ENCRYPT_MODE, key);
    }

    private Cipher createDecryptCipher() {
        return createCipher(Cipher.DECRYPT_MODE, key);
    }

    public boolean encryptFile(String inputFile, String encryptedFile) {
        checkKeyInitialized();
        boolean result = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        CipherOutputStream cos = null;
        try {
            File sourceFile = new File(inputFile);
            File outputFile = new File(encryptedFile);

            // An existing non-empty target counts as done, and true is returned without reading
            // the source or checking the target's contents.
            if (outputFile.exists() && outputFile.isFile() && outputFile.length() > 0)
                return true;

            // These three calls return false in ordinary cases, such as an absent file or an
            // existing directory, so their results are only logged.
            if (!outputFile.delete()) {
                DebugLog.debugTag("FileHelper", "outputFile.delete() = false");
            }
            if (!outputFile.getParentFile().mkdirs()) {
                DebugLog.debugTag("FileHelper", "outputFile.getParentFile().mkdirs() = false");
            }
            if (!outputFile.createNewFile()) {
                DebugLog.debugTag("FileHelper", "outputFile.createNewFile() = false");
            }

            if (!(sourceFile.exists() && sourceFile.isFile()))
                return false;

            // Creates cipher
            Cipher cipher = createEncryptCipher();
            if (cipher == null)
                return false;

            // Encrypts ...
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(outputFile);
            cos = new CipherOutputStream(fos, cipher);
            byte[] block = new byte[8192];
            int i;
            while ((i = fis.read(block)) != -1) {
                cos.write(block, 0, i);
            }
            // flush does not finish the cipher. The final padded block is written when cos is
            // closed in finally. For example, a 10,000-byte input is read as 8,192 + 1,808 bytes
            // and grows to 10,016 bytes, because PKCS5 adds a full block when the length is
            // already a multiple of 16.
            cos.flush();
            result = true;
        } catch (FileNotFoundException fne) {
            DebugLog.debugTag("FileHelper", fne.getMessage());
        } catch (IOException ioe) {
            DebugLog.debugTag("FileHelper", ioe.getMessage());
        } finally {
            try {
                if (cos != null)
                    cos.close();
            } catch (IOException ioe) {
                // Only this close can flip the result, because closing writes the last encrypted
                // block and an error here leaves the output incomplete.
                result = false;
                DebugLog.debugTag("FileHelper", ioe.getMessage());
            }

            try {
                if (fos != null)
                    fos.close();
            } catch (IOException ioe) {
                DebugLog.debugTag("FileHelper", ioe.getMessage());
            }

            try {
                if (fis != null)
                    fis.close();
            } catch (IOException ioe) {
                DebugLog.debugTag("FileHelper", ioe.getMessage());
            }
        }
        // Runs when the copy failed through one of the catch blocks or the final close, and
        // removes the partial ciphertext.
        if (!result && !new File(encryptedFile).delete()) {
            DebugLog.debugTag("FileHelper", "outputFile.delete() = false");
        }
        return result;
    }

    public boolean decryptFile(String encryptedFile, String fileName) {
        checkKeyInitialized();
        boolean result = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        CipherInputStream cis = null;
        try {
            File sourceFile = new File(encryptedFile);
            File outputFile = new File(fileName);

            if (outputFile.exists() && outputFile.isFile() && outputFile.length() > 0)
                return true;

            if (!outputFile.delete()) {
                DebugLog.debugTag("FileHelper", "outputFile.delete() = false");
            }
            if (!outputFile.getParentFile().mkdirs()) {
                DebugLog.debugTag("FileHelper", "outputFile.getParentFile().mkdirs() = false");
            }
            if (!outputFile.createNewFile()) {
                DebugLog.debugTag("FileHelper", "outputFile.createNewFile() = false");
            }

            if (!(sourceFile.exists() && sourceFile.isFile()))
                return false;

            // Creates cipher
            Cipher cipher = createDecryptCipher();
            if (cipher == null)
                return false;

            // Decrypts ...
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(outputFile);
            // Bytes are decrypted as they are read, and the padding is stripped once the end of
            // the input is reached.
            cis = new CipherInputStream(fis, cipher);
            byte[] block = new byte[8192];
            int i;
            // Continuing the example above, a 10,016-byte encrypted file decrypts back to 10,000
            // bytes.
            while ((i = cis.read(block)) != -1) {
                fos.write(block, 0, i);
            }
            fos.flush();
            result = true;
        } catch (FileNotFoundException fne) {
            DebugLog.debugTag("FileHelper", fne.getMessage());
        } catch (IOException ioe) {
            DebugLog.debugTag("FileHelper", ioe.getMessage());
        } finally {
            // Unlike encryption, close failures here are only logged and leave result unchanged.
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException ioe) {
                DebugLog.debugTag("FileHelper", ioe.getMessage());
            }

            try {
                if (cis != null)
                    cis.close();
            } catch (IOException ioe) {
                DebugLog.debugTag("FileHelper", ioe.getMessage());
            }

            try {
                if (fis != null)
                    fis.close();
            } catch (IOException ioe) {
                DebugLog.debugTag("FileHelper", ioe.getMessage());
            }
        }
        // Removes partially written plaintext when the copy failed through a caught exception.
        if (!result && !new File(fileName).delete()) {
            DebugLog.debugTag("FileHelper", "outputFile.delete() = false");
        }
        return result;
    }
}
