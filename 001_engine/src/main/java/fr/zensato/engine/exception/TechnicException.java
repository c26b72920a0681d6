/*
 * Checked exception for technical failures. It forwards to GenericException and can also carry a
 * TypeException category. The category stays null unless a constructor that takes one, or setType,
 * supplies it.
 */
package fr.zensato.engine.exception;

import lombok.Getter;
import lombok.Setter;

public class TechnicException extends GenericException {

    /**
     * Category of the failure: one of the TypeException values, or null.
     */
    @Setter
    @Getter
    private TypeException type;

    public TechnicException(String msg) {
        super(msg);
    }

    public TechnicException(String msg, TypeException type) {
        super(msg);
        this.setType(type);
    }

    public TechnicException() {
        super();
    }

    public TechnicException(String message, String codeMsg, Throwable cause) {
        super(message, codeMsg, cause);
    }

    public TechnicException(String message, String codeMsg, Throwable cause, TypeException type) {
        super(message, codeMsg, cause);
        this.setType(type);
    }

    public TechnicException(String _message, Integer codeErreur, String codeMsg, Throwable cause) {
        super(_message, codeErreur, codeMsg, cause);
    }

    public TechnicException(String message, Integer codeErreur, String codeMsg) {
        super(message, codeErreur, codeMsg);
    }

    public TechnicException(String message, Integer codeErreur, String codeMsg, Object... params) {
        super(message, codeErreur, codeMsg, params);
    }

    /**
     * IExceptionFactory uses this constructor when a TypeException is given. The type is set after
     * the super call, which Java requires to come first.
     */
    public TechnicException(TypeException type, String message, Integer codeErreur, String codeMsg) {
        super(message, codeErreur, codeMsg, type);
        this.setType(type);
    }

}
