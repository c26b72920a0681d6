/*
 * Socket message carrying a WebSocketPassageMarkBean payload. Only the message type is set at
 * construction.
 */
package fr.zensato.scoregym.dto.local;

import fr.zensato.scoregym.bean.WebSocketPassageMarkBean;
import fr.zensato.scoregym.enumeration.WebSocketMessageType;

public class ReceiveLastMarkSocketMessageDto extends SocketMessageDto<WebSocketPassageMarkBean> {
	
	public ReceiveLastMarkSocketMessageDto(WebSocketMessageType messageType) {
		super(messageType);
	}
}
