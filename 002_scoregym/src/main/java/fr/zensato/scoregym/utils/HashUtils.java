/*
 * Turns a string into the lowercase hex SHA-256 digest of its UTF-8 bytes, always 64 characters
 * long.
 */
package fr.zensato.scoregym.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import org.springframework.stereotype.Component;

/**
 * Empreinte des mots de passe des profils : SHA-256 sans sel, en hexadécimal, pour que la même
 * saisie donne toujours la même valeur (comparée en base).
 */
@Component
public class HashUtils {

    public String hash(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // A null value throws NullPointerException here.
            return HexFormat.of().formatHex(digest.digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this checked exception is wrapped as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
