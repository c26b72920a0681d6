/*
 * Socket message carrying a WebSocketJugeBean payload. The payload stays null until it is set.
 */
package fr.zensato.scoregym.dto.local;

import fr.zensato.scoregym.bean.WebSocketJugeBean;
import fr.zensato.scoregym.enumeration.WebSocketMessageType;

public class ReceiveSocketJugeDto extends SocketMessageDto<WebSocketJugeBean> {

	public ReceiveSocketJugeDto(WebSocketMessageType messageType) {
		super(messageType);
	}

}
