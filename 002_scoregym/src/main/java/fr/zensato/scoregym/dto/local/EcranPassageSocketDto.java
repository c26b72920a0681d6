/*
 * Typed socket message whose payload is a WebSocketEcranPassageBean; the constructor only passes
 * the message type up to SocketMessageDto.
 */
package fr.zensato.scoregym.dto.local;

import fr.zensato.scoregym.bean.WebSocketEcranPassageBean;
import fr.zensato.scoregym.enumeration.WebSocketMessageType;

public class EcranPassageSocketDto extends SocketMessageDto<WebSocketEcranPassageBean>{
    public EcranPassageSocketDto(WebSocketMessageType messageType) {
        super(messageType);
    }
}
