/*
 * Socket message carrying a WebSocketNewJugeBean payload. The payload stays null until it is set.
 */
package fr.zensato.scoregym.dto.local;

import fr.zensato.scoregym.bean.WebSocketNewJugeBean;
import fr.zensato.scoregym.enumeration.WebSocketMessageType;

public class ReceiveSocketNewJugeDto extends SocketMessageDto<WebSocketNewJugeBean> {

	public ReceiveSocketNewJugeDto(WebSocketMessageType messageType) {
		super(messageType);
	}
}
