/*
 * Business exception for the video web service that carries a textual error code beside the
 * parent's integer code.
 */
package fr.zensato.scoregym.exception.wsVideo;

import fr.zensato.engine.exception.BusinessException;

import lombok.Getter;
import lombok.Setter;

public class VideoBusinessException extends BusinessException {
	
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -2478685089391237229L;

	@Getter
	@Setter
	private String  codeErreurMsg;

    public VideoBusinessException() {
    }

	/**
	 * The fourth argument, not the third, goes to the parent as the message key.
	 */
	public VideoBusinessException(final String message, final Integer codeErreur,final String codeErreurMsg,
			final String codeMsg) {
		super(message, codeErreur, codeMsg);
		setCodeErreurMsg(codeErreurMsg);
	}
   
   
}
