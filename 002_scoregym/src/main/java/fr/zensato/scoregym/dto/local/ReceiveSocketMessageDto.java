/*
 * Socket message whose payload is a single Long. Only the type is set at construction.
 */
package fr.zensato.scoregym.dto.local;

import fr.zensato.scoregym.enumeration.WebSocketMessageType;

public class ReceiveSocketMessageDto extends SocketMessageDto<Long> {
	
	public ReceiveSocketMessageDto(WebSocketMessageType messageType) {
		super(messageType);
	}
}
