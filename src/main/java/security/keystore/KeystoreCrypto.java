/*
 * Encrypts byte arrays into files with an AES key that is itself stored RSA-wrapped in app
 * preferences, while the RSA key pair lives in the Android Keystore under alias "keyAlias".
 * encryptToFile drives the sequence: ensureKeyPair must run before ensureSecretKey because
 * wrapping needs the public key, and buildAesKey then unwraps the stored key with the private key.
 * Each step catches and prints its own errors, so failures show only as stack traces and an output
 * file that was never written.
 */
package security.keystore;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.lorlemex.keyboard.BobbleApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import app.prefs.AppPrefs;

public class KeystoreCrypto {
    private KeyStore keyStore;

    /**
     * Loading with null opens the Android Keystore, which takes no file or password. If
     * getInstance or load throws, the exception is only printed and keyStore stays null or
     * unloaded.
     */
    public KeystoreCrypto() {
        try {
            // Create the Keystore
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensureSecretKey(){
        String modelAesKey = AppPrefs.getInstance().getModelAesKey();
        // A key is made only once: an existing non-empty stored value is kept, so every file
        // encrypted later uses the same AES key.
        if(modelAesKey==null || modelAesKey.equalsIgnoreCase("")) {
            try {
                //Randomly generate a 128-bit AES key, stored RSA-encrypted in the prefs.
                byte[] secretKey = new byte[16]; //128bits
                SecureRandom secureRandom = new SecureRandom();
                secureRandom.nextBytes(secretKey);

                // Wrapping needs the keyAlias pair, so ensureKeyPair must have run first. If this
                // step fails, nothing is stored, and the next call tries again because the stored
                // value is still empty.
                byte[] encryptedKey = rsaEncrypt(secretKey);
                String encodedKey = Base64.encodeToString(encryptedKey, Base64.DEFAULT);

                AppPrefs.getInstance().setModelAesKey(encodedKey);
                AppPrefs.getInstance().applyChanges();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private void ensureKeyPair()
    {

        try {
            // Check if the key alias is not present
            if (!keyStore.containsAlias("keyAlias"))
            {

                // Key does not exists
                // Generate it
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The generated certificate is valid from now for 30 years, with a fixed serial
                // number of 10 and subject CN=keyAlias.
                end.add(Calendar.YEAR, 30);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(BobbleApp.getInstance().getAppContext())
                        .setAlias("keyAlias")
                        .setSubject(new X500Principal("CN=keyAlias"))
                        .setSerialNumber(BigInteger.TEN)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                // Generating through the AndroidKeyStore provider stores the pair under the alias
                // itself, so the returned KeyPair is not kept.
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                kpg.initialize(spec);
                kpg.generateKeyPair();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    private Key buildAesKey(Context context)
            throws IOException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableEntryException,
            NoSuchPaddingException {

        // Reverses ensureSecretKey: it Base64-decodes the stored text, RSA-unwraps it with the
        // private key, and uses the recovered bytes as an AES key.
        String aesEncryptedKey = AppPrefs.getInstance().getModelAesKey();
        byte[] encryptedAesKey = Base64.decode(aesEncryptedKey, Base64.DEFAULT);

        byte[] aesKey = rsaDecrypt(encryptedAesKey);
        SecretKey secret = new SecretKeySpec(aesKey, "AES");
        return secret;
    }

    private byte[] rsaDecrypt(byte[] encrypted)
            throws IOException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableEntryException,
            NoSuchPaddingException {

        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry("keyAlias", null);
        Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
        // Bytes are read one at a time until -1 and collected in a list, because the decrypted
        // length is not known in advance; for a key made by ensureSecretKey it is 16.
        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(encrypted), output);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte)nextByte);
        }

        byte[] bytes = new byte[values.size()];
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i).byteValue();
        }
        return bytes;
    }

    private byte[] rsaEncrypt(byte[] secret) throws IOException, InvalidKeyException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableEntryException,
            NoSuchPaddingException {

        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry("keyAlias", null);
        Cipher input = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Encrypts with the public key from the entry's certificate, so the result can be
        // unwrapped with the keystore's private key in rsaDecrypt.
        input.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(
                outputStream, input);
        cipherOutputStream.write(secret);
        // close() runs the cipher's final step, and RSA produces its output only then, so without
        // it the returned array would be empty.
        cipherOutputStream.close();

        byte[] encryptedKey = outputStream.toByteArray();
        return encryptedKey;
    }

    public void encryptToFile(Context context, byte[] raw, String file) {
        try {
            ensureKeyPair();
            ensureSecretKey();

            // PKCS5 padding rounds the output up to a multiple of 16 bytes: 20 input bytes become
            // 32, and 16 also become 32 because a full padding block is added.
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, buildAesKey(context));

            // The whole input is encrypted in one doFinal call, so raw and its encrypted copy are
            // both held in memory.
            byte[] encodedBytes = c.doFinal(raw);

            // Creates or overwrites the file at the given path, and the finally block closes it
            // even if the write fails.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(encodedBytes);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
