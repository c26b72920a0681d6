/*
 * Socket message whose payload is a WebSocketJugeCorpsBean. The constructor sets only the type,
 * and the payload comes later.
 */
package fr.zensato.scoregym.dto.local;

import fr.zensato.scoregym.bean.WebSocketJugeCorpsBean;
import fr.zensato.scoregym.enumeration.WebSocketMessageType;

public class ReceiveAlerteEcartSocketMessageDto extends SocketMessageDto<WebSocketJugeCorpsBean> {

	public ReceiveAlerteEcartSocketMessageDto(WebSocketMessageType messageType) {
		super(messageType);
	}
}
