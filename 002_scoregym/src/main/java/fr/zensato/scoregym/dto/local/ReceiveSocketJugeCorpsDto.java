/*
 * Socket message carrying a WebSocketJugeCorpsBean payload. Only the message type is set at
 * construction.
 */
package fr.zensato.scoregym.dto.local;

import fr.zensato.scoregym.bean.WebSocketJugeCorpsBean;
import fr.zensato.scoregym.enumeration.WebSocketMessageType;

public class ReceiveSocketJugeCorpsDto extends SocketMessageDto<WebSocketJugeCorpsBean> {

	public ReceiveSocketJugeCorpsDto(WebSocketMessageType messageType) {
		super(messageType);
	}
}
