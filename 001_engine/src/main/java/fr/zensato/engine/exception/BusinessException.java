/*
 * Checked exception for business-rule failures. Each constructor only forwards to the matching
 * GenericException constructor, so the error code, message key and params behave exactly as they
 * do there.
 */
package fr.zensato.engine.exception;

public class BusinessException extends GenericException {

  private static final long serialVersionUID = 5999287240149338109L;

  public BusinessException(String msg) {
    super(msg);
  }

  public BusinessException() {
    super();
  }

  public BusinessException(String message, String codeMsg, Throwable cause) {
    super(message, codeMsg, cause);
  }

  public BusinessException(String message, Integer codeErreur, String codeMsg, Throwable cause) {
    super(message, codeErreur, codeMsg, cause);
  }

  public BusinessException(String message, Integer codeErreur, String codeMsg) {
    super(message, codeErreur, codeMsg);
  }

  /**
   * Extra arguments become the params list. A single Throwable argument resolves to the cause
   * constructor instead, because Java tries overloads without varargs first.
   */
  public BusinessException(String message, Integer codeErreur, String codeMsg, Object... params) {
    super(message, codeErreur, codeMsg, params);
  }
}
