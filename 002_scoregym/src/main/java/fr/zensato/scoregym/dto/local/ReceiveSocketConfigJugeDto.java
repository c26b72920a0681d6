/*
 * Socket message carrying a WebSocketConfigJugeBean payload. Only the message type is set at
 * construction.
 */
package fr.zensato.scoregym.dto.local;

import fr.zensato.scoregym.bean.WebSocketConfigJugeBean;
import fr.zensato.scoregym.enumeration.WebSocketMessageType;

public class ReceiveSocketConfigJugeDto extends SocketMessageDto<WebSocketConfigJugeBean> {
	public ReceiveSocketConfigJugeDto(WebSocketMessageType messageType) {
		super(messageType);
	}
}
