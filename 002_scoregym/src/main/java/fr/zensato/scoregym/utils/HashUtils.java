package fr.zensato.scoregym.utils;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * Empreinte des mots de passe des profils : BCrypt, salée et lente ; une saisie se vérifie contre
 * l'empreinte stockée avec matches.
 */
@Component
public class HashUtils {

    private final BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();

    public String hash(String value) {
        return encoder.encode(value);
    }

    public boolean matches(String value, String hash) {
        return encoder.matches(value, hash);
    }
}
