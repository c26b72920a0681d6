package fr.zensato.engine.exception;

/**
 * Enumération des langues supportées.
 *
 */
public enum Language {
    /**
     * Constant names follow a language_COUNTRY pattern; renaming changes name().
     */
    fr_FR, es_ES, en_EN
}
