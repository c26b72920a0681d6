/*
 * Encrypts and decrypts data with AES, using a key read once from a PKCS12 keystore on the
 * classpath when the component is created. The byte-array methods return the transformed bytes,
 * while the file methods transform a string and write the result to a file. All four public
 * methods delegate to two private doCrypto overloads. These build a fresh Cipher on every call and
 * turn any failure into a technique exception from the injected factory.
 */
package fr.zensato.scoregym.utils;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.scoregym.exception.ExceptionFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Classe utilitaire pour le chiffrement de fichier
 *
 */
@Slf4j
@Component
public class CryptoFileUtils {

    /**
     * Field-injected, so it is not yet set inside the constructor; only doCrypto uses it.
     */
    @Autowired
    protected ExceptionFactory exceptionFactory;

    /**
     * ALGORITHM names the key type for SecretKeySpec and TRANSFORMATION the cipher passed to
     * Cipher.getInstance. Because no mode or padding is given, the provider's AES defaults apply.
     */
    private static final String ALGORITHM="AES";
    private static final String TRANSFORMATION="AES";
    /**
     * Raw key bytes from the keystore entry. The field stays null if loading failed, and then
     * every doCrypto call fails in new SecretKeySpec and raises the technique exception.
     */
    private byte[] key;

    /**
     * keystoreLocation comes from app.keyStore and is resolved as a classpath resource. If the
     * resource is missing, getResource returns null and openStream throws, which the catch below
     * only logs.
     */
    public CryptoFileUtils(@Value("${app.keyStore}") final String keystoreLocation) {
        InputStream inputStream = null;
        try {
            KeyStore keystore = KeyStore.getInstance("PKCS12");
            URL pathToKeystore = getClass().getClassLoader().getResource(keystoreLocation);
            inputStream = pathToKeystore.openStream();
            keystore.load(inputStream, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
            Key keyEntry = keystore.getKey("scoregym", "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
            // getEncoded yields the secret bytes that each doCrypto call wraps again in a
            // SecretKeySpec.
            key = keyEntry.getEncoded();
        } catch (Exception e){
            log.error(e.getMessage());
        } finally {
            // inputStream is still null when the resource lookup or openStream failed, hence the
            // check before close.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.error(e.getMessage());
                }
            }
        }
    }

    /**
     * Chiffrement de données
     * @param data Données à chiffrer
     * @param outputFile Fichier chiffrer a enregistrer sur le disque après chiffrement
     * @throws GenericException
     */
    public void encryptFile(String data, File outputFile) throws GenericException {
        doCrypto(Cipher.ENCRYPT_MODE, key, data, outputFile);
    }

    /**
     * Chiffrement de données
     * @param toEncode
     *            Données à chiffrer
     * @throws GenericException
     */
    public byte[] encrypt(byte[] toEncode)throws GenericException {
        return doCrypto(Cipher.ENCRYPT_MODE, key, toEncode);
    }

    /**
     * Déchiffrement de données
     * @param data Données à déchiffrer
     * @param outputFile Fichier déchiffrer a enregistrer sur le disque après déchiffrement
     * @throws GenericException
     */
    public void decryptFile(String data, File outputFile) throws GenericException{
        doCrypto(Cipher.DECRYPT_MODE, key, data, outputFile);
    }

    /**
     * Déchiffrement de données
     * @param toDecode
     *            Données à déchiffrer
     * @throws GenericException
     */
    public byte[] decrypt(byte[] toDecode) throws GenericException {
        return doCrypto(Cipher.DECRYPT_MODE, key, toDecode);

    }

    /**
     * Methode de chiffrement / déchiffrement et écriture sur disque
     * @param cipherMode Mode d'encryption/decryption DECRYPT_MODE/ENCRYPT_MODE
     * @param key AES key
     * @param data Données à chiffrer/déchiffrer
     * @param outputFile Fichier chiffrer/déchiffrer a enregistrer sur le disque
     * @throws GenericException
     */
    private void doCrypto(int cipherMode, byte[] key, String data, File outputFile) throws GenericException {
        try {
            Key secretKey = new SecretKeySpec(key, ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(cipherMode, secretKey);
            // Empty input writes nothing, so no file is created or overwritten.
            if (!data.isEmpty()) {
                // getBytes uses the platform default charset.
                byte[] outputBytes = cipher.doFinal(data.getBytes());
                FileOutputStream outputStream = new FileOutputStream(outputFile);
                try {
                    outputStream.write(outputBytes);
                } finally {
                    if (outputStream != null){
                        outputStream.close();
                    }
                }
            }
        } catch (Exception e) {
            throw exceptionFactory.createTechniqueException("error.exportNote.crypto");
        }
    }

    /**
     * Methode de chiffrement / déchiffrement d'une données
     * @param cipherMode Mode d'encryption/decryption DECRYPT_MODE/ENCRYPT_MODE
     * @param key AES key
     * @param toCipher Données à chiffrer/déchiffrer
     * @return byte[] array contenatnt la données chiffrée ou déchiffrée
     * @throws GenericException
     */
    private byte[] doCrypto(int cipherMode, byte[] key, byte[] toCipher) throws GenericException {
        byte[] result = null;
        try {
            Key secretKey = new SecretKeySpec(key, ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(cipherMode, secretKey);
            // doFinal processes the whole array in a single pass.
            result = cipher.doFinal(toCipher);
        }catch (Exception e) {
            throw exceptionFactory.createTechniqueException("error.exportNote.crypto");
        }

        return result;
    }
}
