/*
 * Declares the operations that track open WebSocket sessions: sessions registered per juge id,
 * juge arbitre sessions with the juge lists attached to them, passage screens keyed by a string id
 * and top-12 screens keyed by an evenement id. Callers register a session first, then look it up
 * or list the sessions to notify, and call the remove methods to drop it. Most juge lookups
 * declare TechnicException for failures.
 */
package fr.zensato.scoregym.repository;

import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.bean.WebSocketConfigJugeBean;
import fr.zensato.scoregym.bean.WebSocketEcranPassageBean;
import fr.zensato.scoregym.bean.WebSocketEcranTop12Bean;
import fr.zensato.scoregym.bean.WebSocketNewJugeBean;
import fr.zensato.scoregym.dto.local.EcranPassageSocketDto;
import fr.zensato.scoregym.dto.local.ReceiveSocketEcranTop12Dto;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import org.springframework.web.socket.WebSocketSession;

public interface IWebSocketSessionRepository {
  void registerJuge(Long juge, WebSocketSession webSocketSession, Boolean isArbitre) throws TechnicException;

  WebSocketSession getJugeSocket(Long juge) throws TechnicException;

  Optional<Long> getJugeIdBySocket(WebSocketSession session) throws TechnicException;

  /**
   * The predicate is tested against each entry pairing a juge id with its session, and the
   * sessions of the matching entries are returned.
   */
  List<WebSocketSession> getWebSocketSessionByPredicate(Predicate<Map.Entry<Long, WebSocketSession>> predicate)
      throws TechnicException;

  /**
   * Attaches both juge id lists and the config to the given juge arbitre session;
   * getJugesByJugeArbitre and getJugesEnCoursByJugeArbitre take that same session as their key.
   */
  void registerJugeArbitre(WebSocketSession session, List<Long> juges, List<Long> jugesEnCoursArbitre,
      WebSocketConfigJugeBean configJugeBean) throws TechnicException;

  WebSocketSession getJugeArbitreSessionByJuge(Long juge) throws TechnicException;

  List<Long> getJugesByJugeArbitre(WebSocketSession session) throws TechnicException;

  List<Long> getJugesEnCoursByJugeArbitre(WebSocketSession session) throws TechnicException;

  void openNotation(WebSocketSession session);

  void closeNotation(WebSocketSession session);

  void saveNewJuge(WebSocketNewJugeBean webSocketNewJugeBean);

  List<Long> getAllConnectedJugeId();

  void deleteJuge(Long idJuge);

  boolean getIfSessionIsJugeArbitre(WebSocketSession session) throws TechnicException;

  void registerEcranPassage(EcranPassageSocketDto dto, WebSocketSession webSocketSession);

  List<WebSocketSession> getEcranPassageToNotify(String ecranPassageId);

  void registerNewPassage(EcranPassageSocketDto dto, WebSocketSession webSocketSession);

  void removeEcran(WebSocketSession webSocketSession, EcranPassageSocketDto dto);

  EcranPassageSocketDto createInitMsg(WebSocketEcranPassageBean webSocketEcranPassageBean);

  void updateCurrentState(EcranPassageSocketDto dto);

  void removeEcranTop12(WebSocketSession session, ReceiveSocketEcranTop12Dto dto);

  void registerEcranTop12(ReceiveSocketEcranTop12Dto dto, WebSocketSession webSocketSession);

  ReceiveSocketEcranTop12Dto createInitMsgTop12(WebSocketEcranTop12Bean webSocketEcranTop12Bean);

  void saveLastMessageTop12(WebSocketEcranTop12Bean webSocketEcranTop12Bean);

  List<WebSocketSession> getEcranTop12ToNotify(Long idEvenement);

  Integer createJA(WebSocketSession session);

  void setCurrentPassage(EcranPassageSocketDto dto);

  /**
   * Optional counterpart of getJugeArbitreSessionByJuge, so callers can handle a juge that has no
   * juge arbitre session without a null check.
   */
  Optional<WebSocketSession> getJugeArbitreOptSessionByJuge(Long juge) throws TechnicException;

}
