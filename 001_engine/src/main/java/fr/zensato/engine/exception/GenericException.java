/*
 * Abstract base of the engine's checked exceptions. Besides the text message and optional cause,
 * it carries a numeric error code, a message key and a list of message parameters, all settable
 * after construction. Fields that a constructor does not take stay null.
 */
package fr.zensato.engine.exception;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/**
 * Exception générique
 */
public abstract class GenericException extends Exception {

    private static final long serialVersionUID = -6116245963315507579L;

    @Getter
    @Setter
    private Integer codeErreur;

    @Getter
    @Setter
    private String codeMsg;

    /**
     * Only the varargs constructor fills this; after every other constructor it is null.
     */
    @Getter
    @Setter
    private List<Object> params;

    /**
     * Constructeur permettant de construire une exception avec un code erreur et une clé message
     *
     * @param message
     *            message
     * @param code
     *            code erreur
     * @param codeMsg
     *            clé message
     */
    public GenericException(String message, Integer code, String codeMsg) {
        super(message);
        setCodeErreur(code);
        setCodeMsg(codeMsg);
    }

    public GenericException(String msg) {
        super(msg);
    }

    public GenericException() {
        super();
    }

    public GenericException(String message, String codeMsg, Throwable cause) {
        super(message, cause);
        setCodeMsg(codeMsg);
    }

    public GenericException(String message, Integer codeErreur, String codeMsg, Throwable cause) {
        super(message, cause);
        setCodeErreur(codeErreur);
        setCodeMsg(codeMsg);
    }

    public GenericException(String message, Integer codeErreur, String codeMsg, Object... params) {
        super(message);
        setCodeErreur(codeErreur);
        setCodeMsg(codeMsg);
        // The arguments are copied into an ArrayList so that the stored list can grow, unlike a
        // fixed-size array view.
        setParams(new ArrayList<>(CollectionUtils.arrayToList(params)));
    }

}
