/*
 * Generic socket message that adds a payload of type T to the inherited message type. The
 * one-argument constructor leaves the payload null until setMessage is called.
 */
package fr.zensato.scoregym.dto.local;

import fr.zensato.scoregym.enumeration.WebSocketMessageType;

public class SocketMessageDto<T> extends ReceiveSocketBaseMessageDto {
	
	private T message;

	public SocketMessageDto(WebSocketMessageType messageType, T message) {
		super(messageType);
		this.message = message;
	}
	
	public SocketMessageDto(WebSocketMessageType messageType) {
		super(messageType);
	}

	public T getMessage() {
		return message;
	}

	public void setMessage(T message) {
		this.message = message;
	}

}
