/*
 * Base of the socket message hierarchy, holding only the WebSocketMessageType. SocketMessageDto
 * extends it and adds a typed payload.
 */
package fr.zensato.scoregym.dto.local;

import fr.zensato.scoregym.enumeration.WebSocketMessageType;

public class ReceiveSocketBaseMessageDto {

	private WebSocketMessageType messageType;
	
	public ReceiveSocketBaseMessageDto(WebSocketMessageType messageType) {
		super();
		this.messageType = messageType;
	}

	public WebSocketMessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(WebSocketMessageType messageType) {
		this.messageType = messageType;
	}
}
