/*
 * Declares the judge operations: creating a judge from a JugeDto, registering a WebSocketJugeBean
 * against a WebSocket session, and finding a judge by id.
 */
package fr.zensato.scoregym.business.notation;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.bean.WebSocketJugeBean;
import fr.zensato.scoregym.dto.local.JugeDto;

import org.springframework.web.socket.WebSocketSession;

public interface IJugeBusiness {
    JugeDto createJuge(JugeDto juge) throws TechnicException, BusinessException;

    void registerJuge(WebSocketJugeBean jugeBean, WebSocketSession session) throws TechnicException;

    JugeDto findJugeById (Long id);
}
