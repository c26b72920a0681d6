/*
 * Socket message carrying a WebSocketEcranTop12Bean payload. Only the message type is set at
 * construction.
 */
package fr.zensato.scoregym.dto.local;

import fr.zensato.scoregym.bean.WebSocketEcranTop12Bean;
import fr.zensato.scoregym.enumeration.WebSocketMessageType;

public class ReceiveSocketEcranTop12Dto extends SocketMessageDto<WebSocketEcranTop12Bean> {

	public ReceiveSocketEcranTop12Dto(WebSocketMessageType messageType) {
		super(messageType);
	}
}
