/*
 * Declares the operations of a websocket notation session: configuring, opening and closing
 * notation, routing juges, marks and passages towards the juge arbitre, registering and driving
 * passage and Top 12 screens, and gap alerts. Implementations receive the sender's
 * WebSocketSession, a message bean or DTO, or both, and every operation may fail with a
 * TechnicException.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.bean.WebSocketConfigJugeBean;
import fr.zensato.scoregym.bean.WebSocketJugeBean;
import fr.zensato.scoregym.bean.WebSocketJugeCorpsBean;
import fr.zensato.scoregym.bean.WebSocketNewJugeBean;
import fr.zensato.scoregym.bean.WebSocketPassageBean;
import fr.zensato.scoregym.bean.WebSocketPassageMarkBean;
import fr.zensato.scoregym.dto.local.EcranPassageSocketDto;
import fr.zensato.scoregym.dto.local.ReceiveSocketEcranTop12Dto;
import fr.zensato.scoregym.enumeration.PassageState;

import java.io.IOException;

import org.springframework.web.socket.WebSocketSession;

public interface ISessionNotationBusiness {

    void notifyJugeArbitre(WebSocketJugeBean juge) throws TechnicException;

    /**
     * The only method taking a configuration bean; openNotation and closeNotation receive the
     * session alone.
     */
    void initializeNotationSession(WebSocketSession session, WebSocketConfigJugeBean config) throws TechnicException;

    void openNotation(WebSocketSession session) throws TechnicException;

    void closeNotation(WebSocketSession session) throws TechnicException;

    /**
     * These per-juge variants carry their target in the bean and get no session.
     */
    void openSpecificJugeNotation(WebSocketJugeCorpsBean bean) throws TechnicException;

    void closeSpecificJugeNotation(WebSocketJugeCorpsBean bean) throws TechnicException;

    void sendPassage(WebSocketSession session, WebSocketPassageBean bean) throws TechnicException;

    void sendJugeToJugeArbitre(WebSocketSession session, Long jugeId) throws TechnicException;

    /**
     * The only operation that also declares IOException.
     */
    void notifyJugeDeco(WebSocketSession session) throws TechnicException, IOException;

    void saveNewJuge(WebSocketNewJugeBean message, WebSocketSession session) throws TechnicException;

    void sendLastMark(WebSocketSession session, WebSocketPassageMarkBean bean) throws TechnicException;

    void sendAlerteEcart(WebSocketJugeCorpsBean message) throws TechnicException;

    void sendFinAlerteEcart(WebSocketJugeCorpsBean message) throws TechnicException;

    void sendNoJugeArbitreMessage(WebSocketSession session) throws TechnicException;

    void sendNoPassageMessage(WebSocketSession session) throws TechnicException;

    void registerEcranPassage(EcranPassageSocketDto message, WebSocketSession session) throws TechnicException;

    void registerNewPassage(EcranPassageSocketDto message, WebSocketSession session) throws TechnicException;

    void startPassage(EcranPassageSocketDto message, WebSocketSession session) throws TechnicException;

    /**
     * One entry point for screen transitions, the target state being passed as a PassageState
     * rather than split into separate methods.
     */
    void triggerPassageEcran(EcranPassageSocketDto message, WebSocketSession session, PassageState passageState)
            throws TechnicException;

    void registerEcranTop12(ReceiveSocketEcranTop12Dto message, WebSocketSession session) throws TechnicException;

    /**
     * displayDuel and refreshMatch take the Top 12 message without a session.
     */
    void displayDuel(ReceiveSocketEcranTop12Dto message) throws TechnicException;

    void refreshMatch(ReceiveSocketEcranTop12Dto message) throws TechnicException;

    void registerJA(WebSocketSession session) throws TechnicException;

}
