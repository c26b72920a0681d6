/*
 * Three categories that a TechnicException can carry in its type field.
 */
package fr.zensato.engine.exception;

public enum TypeException {
    INTERNAL_ERROR, NOTFOUND_ERROR, UNAUTHORIZED;
}
