/*
 * Keeps in memory the links between judge sockets, juge arbitre sockets and display screens, and
 * answers the lookups that route scoring messages between them. A judge joins through
 * registerJuge, which finds the juge arbitre whose id list holds it and then, through
 * ISessionNotationBusiness, sends it the stored passage, a no-passage reply or a no-juge-arbitre
 * reply. A juge arbitre joins through registerJugeArbitre, which first purges closed juge arbitre
 * sockets and then stores its judge lists, a passage bean with notation closed, its context bean
 * and its config. saveNewJuge later attaches a judge to the first juge arbitre whose context
 * matches. Passage screens are grouped by uuid and top 12 screens by category id, and their init
 * messages are built from the next, en cours and last top 12 maps.
 */
package fr.zensato.scoregym.repository;

import com.google.gson.Gson;

import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.bean.WebSocketConfigJugeBean;
import fr.zensato.scoregym.bean.WebSocketEcranPassageBean;
import fr.zensato.scoregym.bean.WebSocketEcranTop12Bean;
import fr.zensato.scoregym.bean.WebSocketJugeArbitreSessionBean;
import fr.zensato.scoregym.bean.WebSocketNewJugeBean;
import fr.zensato.scoregym.bean.WebSocketPassageBean;
import fr.zensato.scoregym.business.ISessionNotationBusiness;
import fr.zensato.scoregym.dto.local.EcranPassageSocketDto;
import fr.zensato.scoregym.dto.local.ReceiveSocketEcranTop12Dto;
import fr.zensato.scoregym.enumeration.PassageState;
import fr.zensato.scoregym.enumeration.WebSocketMessageType;
import fr.zensato.scoregym.exception.ExceptionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

/**
 * Spring singleton that keeps every juge, juge arbitre and screen session in plain HashMaps on
 * this one bean. Only a few methods are synchronized, and nothing here is persisted.
 */
@Service
public class WebSocketSessionRepository implements IWebSocketSessionRepository {

  /**
   * Builds the TechnicException thrown for each invalid argument, from a message key.
   */
  @Autowired
  private ExceptionFactory exceptionFactory;

  /**
   * Sends the socket replies chosen in registerJuge.
   */
  @Autowired
  private ISessionNotationBusiness notationSession;

  /**
   * Maps a judge id to its socket. Registering the same id again replaces the earlier socket.
   */
  private Map<Long, WebSocketSession> juges;
  /**
   * Maps a juge arbitre socket to all judge ids linked to it. The lookups by judge scan the values
   * and return the first socket whose list holds the id.
   */
  private Map<WebSocketSession, List<Long>> jugeArbitres;
  /**
   * Maps a juge arbitre socket to the judge ids on its current passage. Only these judges get the
   * passage in registerJuge.
   */
  private Map<WebSocketSession, List<Long>> jugeArbitresPassageEnCours;
  /**
   * Keys a context bean (evenement, appareil, sequence, regroupement, subdivision, categorie,
   * plateau) to its juge arbitre socket. saveNewJuge searches these keys.
   */
  private Map<WebSocketJugeArbitreSessionBean, WebSocketSession> jugeArbitreSessions;
  /**
   * Holds the passage bean of each juge arbitre socket. openNotation and closeNotation flip its
   * flag in place.
   */
  private Map<WebSocketSession, WebSocketPassageBean> sessionPassage;
  /**
   * Keys juge arbitre sockets by the config uuid, or by the counter string from createJA.
   * getActiveEcransPassage probes every entry.
   */
  private Map<String, WebSocketSession> jugesArbitresEcransSessions;
  /**
   * Holds the config of each juge arbitre socket, which getActiveEcransPassage reports while the
   * socket answers.
   */
  private Map<WebSocketSession, WebSocketConfigJugeBean> jugesArbitresEcransConfig;
  /**
   * Holds the passage screen sockets for each uuid.
   */
  private Map<String, List<WebSocketSession>> ecranPassageJA;
  /**
   * Holds the top 12 screen sockets for each category id.
   */
  private Map<Long, List<WebSocketSession>> ecranPassageCategory;
  /**
   * Holds the latest passage bean received for each uuid.
   */
  private Map<String, WebSocketEcranPassageBean> ecranPassageJANext;
  /**
   * Holds the passage bean taken as en cours for each uuid.
   */
  private Map<String, WebSocketEcranPassageBean> ecranPassageJAEnCours;
  /**
   * Holds the last top 12 bean for each category, replayed to screens that connect later.
   */
  private Map<Long, WebSocketEcranTop12Bean> lastMessageTop12;
  /**
   * Holds the next id handed out by createJA.
   */
  private int counterJA;

  public WebSocketSessionRepository() {
    juges = new HashMap<>();
    jugeArbitres = new HashMap<>();
    jugeArbitreSessions = new HashMap<>();
    sessionPassage = new HashMap<>();
    jugeArbitresPassageEnCours = new HashMap<>();
    ecranPassageJA = new HashMap<>();
    ecranPassageJANext = new HashMap<>();
    ecranPassageJAEnCours = new HashMap<>();
    lastMessageTop12 = new HashMap<>();
    ecranPassageCategory = new HashMap<>();
    jugesArbitresEcransSessions = new HashMap<>();
    jugesArbitresEcransConfig = new HashMap<>();
    // The first createJA call returns 1.
    counterJA = 1;
  }

  /**
   * Allow to register new juge to the connected juge list
   *
   * @param jugeId the judge id associated to this socket
   * @param session the new websocket session
   * @throws TechnicException in case of null session or juge
   */
  @Override
  public void registerJuge(Long jugeId, WebSocketSession session, Boolean isPassageNeeded)
      throws TechnicException {
    // Session reuse and lookup both need a real id and socket, so a null is rejected before any
    // map changes.
    if (jugeId == null || session == null) {
      throw exceptionFactory
          .createTechniqueException("error.websocketrepository.registerJuge.paramNonValid");
    }
    // The lookup result is captured under the lock and used after it, so the sends below run
    // without holding this object's monitor.
    Optional<WebSocketSession> sessionJugeArbitreOpt;
    // The put and the scan share the monitor that registerJugeArbitre and saveNewJuge hold, so
    // they see those methods' updates whole.
    synchronized (this) {
      juges.put(jugeId, session);

      // HashMap iteration order is unspecified, so if two juge arbitre lists hold the same id,
      // which socket is picked is not fixed.
      sessionJugeArbitreOpt = jugeArbitres.entrySet().stream()
          .filter(p -> p.getValue().contains(jugeId)).map(Map.Entry::getKey).findFirst();
    }

    // A closed juge arbitre socket is handled as if there were none, so the judge gets the
    // no-juge-arbitre message.
    if (sessionJugeArbitreOpt.isPresent() && sessionJugeArbitreOpt.get().isOpen()) {
      List<Long> jugesEnCoursId = this.jugeArbitresPassageEnCours.get(sessionJugeArbitreOpt.get());
      // For example, with en cours list [4, 7], judge 7 gets the passage, while judge 9, known
      // only through jugeArbitres, gets the no-passage message. A null en cours list counts as
      // empty.
      if (!CollectionUtils.isEmpty(jugesEnCoursId) && jugesEnCoursId.contains(jugeId)) {
        // The Boolean is unboxed here, so callers must pass a non-null value.
        if (isPassageNeeded) {
          WebSocketPassageBean passage = sessionPassage.get(sessionJugeArbitreOpt.get());
          notationSession.sendPassage(session, passage);
        }
        // Synchronisation juge, possibilité cas d'arrivée concurrente des juges
        synchronized (sessionJugeArbitreOpt.get()) {
          notationSession.sendJugeToJugeArbitre(sessionJugeArbitreOpt.get(), jugeId);
        }
      } else {
        notationSession.sendNoPassageMessage(session);
      }
    } else {
      notationSession.sendNoJugeArbitreMessage(session);
    }
  }

  /**
   * Return all connected juge id by this server.
   *
   * @return Juges id list
   */
  @Override
  public List<Long> getAllConnectedJugeId() {
    // Each call returns a fresh list, so callers may modify it.
    if (this.juges.isEmpty()) {
      return new ArrayList<>();
    }
    List<Long> connectedJuges = new ArrayList<>();

    // Filter all open socket
    if (this.juges.entrySet() != null && !this.juges.entrySet().isEmpty()) {
      for (Entry<Long, WebSocketSession> juge : this.juges.entrySet()) {
        // Closed sockets stay in juges until deleteJuge runs, but they are left out of this list.
        if (juge.getValue().isOpen()) {
          connectedJuges.add(juge.getKey());
        }
      }
    }

    return connectedJuges;
  }

  @Override
  public synchronized void deleteJuge(Long jugeId) {
    // An unknown id is a no-op. The id stays in any juge arbitre list that holds it.
    this.juges.remove(jugeId);
  }

  /**
   * Retrieve connected juge websocket session.
   *
   * @param judgeId the judge id associated to that session
   * @return the websocket session associated to that id
   * @throws TechnicException in case of null id or unknow websocket session
   */
  @Override
  public WebSocketSession getJugeSocket(Long judgeId) throws TechnicException {
    if (judgeId == null) {
      throw exceptionFactory
          .createTechniqueException("error.websocketrepository.getJugeSocket.paramNonValid");
    }
    // An unknown id raises error.unknowJuge rather than returning null.
    if (!this.juges.containsKey(judgeId)) {
      throw exceptionFactory.createTechniqueException("error.unknowJuge");
    }
    return this.juges.get(judgeId);
  }

  /**
   * Retrieve the judge id associated with that websocket session. Empty if
   * unknow session.
   *
   * @param session the websocket session
   * @throws TechnicException in case of null session
   */
  @Override
  public Optional<Long> getJugeIdBySocket(WebSocketSession session) throws TechnicException {
    if (session == null) {
      throw exceptionFactory
          .createTechniqueException("error.websocketrepository.getJugeSocket.paramNonValid");
    }
    // Linear scan by equals. If one socket were stored under two ids, the first found in HashMap
    // order wins.
    return this.juges.entrySet().stream().filter((entry) -> session.equals(entry.getValue()))
        .map(Entry::getKey).findFirst();
  }

  /**
   * Retrieve all juge socket filter by a predicate
   *
   * @param predicate the predicate use to filter
   * @return the matching websocket sessions
   */
  @Override
  public List<WebSocketSession> getWebSocketSessionByPredicate(
      Predicate<Entry<Long, WebSocketSession>> predicate) throws TechnicException {
    if (predicate == null) {
      throw exceptionFactory.createTechniqueException(
          "error.websocketrepository.getWebSocketSessionByPredicate.paramNonValid");
    }

    // The predicate sees both id and socket. Closed sockets are returned unless the predicate
    // excludes them.
    return this.juges.entrySet().stream().filter(predicate).map(Entry::getValue)
        .collect(Collectors.toList());
  }

  /**
   * Register a new judge arbitre session
   *
   * @param session the websocket session associated to that judge arbitre
   * @param jugeIds the judge id list associated to that judge arbitre session
   */
  @Override
  public synchronized void registerJugeArbitre(WebSocketSession session, List<Long> jugeIds,
      List<Long> jugeEnCoursIds, WebSocketConfigJugeBean configJuge) throws TechnicException {
    // Only session and jugeIds are checked. configJuge is dereferenced below, so it must not be
    // null. jugeEnCoursIds may be null and is stored as given.
    if (session == null) {
      throw exceptionFactory.createTechniqueException("error.registerJugeArbitre.nullSession");
    }
    if (jugeIds == null) {
      throw exceptionFactory.createTechniqueException("error.registerJugeArbitre.nullJuges");
    }

    // Clean all closed session

    List<WebSocketSession> toRemove = new ArrayList<>();
    // Closed sockets are collected first and removed afterwards, because removing keys while
    // streaming the key set would throw ConcurrentModificationException.
    this.jugeArbitres.keySet().stream().forEach(x -> {
      if (!x.isOpen()) {
        toRemove.add(x);
      }
    });

    // Each closed socket is dropped from every map that holds juge arbitre sockets as keys or
    // values, so no lookup returns it again.
    toRemove.stream().forEach(x -> {
      this.jugeArbitres.remove(x);
      this.jugeArbitresPassageEnCours.remove(x);
      this.sessionPassage.remove(x);
      // Removing through values() deletes the whole entry from the backing map.
      this.jugeArbitreSessions.values().removeIf(x::equals);
      this.jugesArbitresEcransConfig.remove(x);
      this.jugesArbitresEcransSessions.values().removeIf(x::equals);
    });

    // A socket that registers again has both of its lists replaced.
    jugeArbitres.put(session, jugeIds);
    jugeArbitresPassageEnCours.put(session, jugeEnCoursIds);

    // Each registration starts with notation closed, and openNotation must be called before judges
    // see it open.
    WebSocketPassageBean msgPassage = new WebSocketPassageBean();
    msgPassage.setPassageId(configJuge.getPassageId());
    msgPassage.setIsNotationOpen(false);
    msgPassage.setNbElement(configJuge.getNbElement());
    sessionPassage.put(session, msgPassage);

    WebSocketJugeArbitreSessionBean jugeArbitre = new WebSocketJugeArbitreSessionBean();
    jugeArbitre.setEvenementId(configJuge.getEvenementId());
    jugeArbitre.setCodeAppareil(configJuge.getCodeAppareil());
    jugeArbitre.setSequenceId(configJuge.getSequenceId());
    jugeArbitre.setRegroupementOrdre(configJuge.getRegroupementOrdre());
    jugeArbitre.setSubDivisionId(configJuge.getSubDivisionId());
    jugeArbitre.setCategorieId(configJuge.getCategorieId());
    jugeArbitre.setPlateauId(configJuge.getPlateauId());

    // If an equal context bean is already a key, the new socket replaces the old one.
    jugeArbitreSessions.put(jugeArbitre, session);

    // The first socket stored for a uuid keeps it. A later one with the same uuid takes over only
    // after the first has closed and been purged above.
    if (!this.jugesArbitresEcransSessions.containsKey(configJuge.getUuid())) {
      this.jugesArbitresEcransSessions.put(configJuge.getUuid(), session);
    }

    this.jugesArbitresEcransConfig.put(session, configJuge);
  }

  /**
   * Return the judge arbitre session using juge id
   */
  @Override
  public WebSocketSession getJugeArbitreSessionByJuge(Long jugeId) throws TechnicException {
    if (jugeId == null) {
      throw exceptionFactory.createTechniqueException("error.getJugeArbitreSessionByJuge.nullJuge");
    }

    // Same scan as in registerJuge, but this one throws error.unknowSession when nothing matches.
    Optional<WebSocketSession> session = jugeArbitres.entrySet().stream()
        .filter(p -> p.getValue().contains(jugeId)).map(Map.Entry::getKey).findFirst();

    if (!session.isPresent()) {
      throw exceptionFactory.createTechniqueException("error.unknowSession");
    }
    return session.get();
  }

  @Override
  public Optional<WebSocketSession> getJugeArbitreOptSessionByJuge(Long jugeId)
      throws TechnicException {
    if (jugeId == null) {
      throw exceptionFactory.createTechniqueException("error.getJugeArbitreSessionByJuge.nullJuge");
    }

    // Optional variant of getJugeArbitreSessionByJuge: an unknown judge yields empty instead of an
    // exception.
    Optional<WebSocketSession> session = jugeArbitres.entrySet().stream()
        .filter(p -> p.getValue().contains(jugeId)).map(Map.Entry::getKey).findFirst();

    return session;
  }

  /**
   * Retrieve all judges associated to the judge arbitre
   */
  @Override
  public List<Long> getJugesByJugeArbitre(WebSocketSession session) throws TechnicException {
    if (session == null) {
      throw exceptionFactory
          .createTechniqueException("error.websocketrepository.getJugesByJugeArbitre.paramNonValid");
    }
    // Returns null for an unregistered socket. Otherwise it returns the stored list itself, so
    // changes made by the caller reach the map.
    return this.jugeArbitres.get(session);
  }

  @Override
  public List<Long> getJugesEnCoursByJugeArbitre(WebSocketSession session)
      throws TechnicException {
    if (session == null) {
      throw exceptionFactory.createTechniqueException(
          "error.websocketrepository.getJugesEnCoursByJugeArbitre.paramNonValid");
    }
    return this.jugeArbitresPassageEnCours.get(session);

  }

  @Override
  public boolean getIfSessionIsJugeArbitre(WebSocketSession session) throws TechnicException {
    // Linear search over the context map values.
    return this.jugeArbitreSessions.containsValue(session);
  }

  @Override
  public void openNotation(WebSocketSession jugeArbitreSession) {
    // Changes the stored bean that registerJuge sends, so a judge arriving after opening receives
    // isNotationOpen true. An unknown socket is ignored.
    WebSocketPassageBean passage = sessionPassage.get(jugeArbitreSession);
    if (passage != null) {
      passage.setIsNotationOpen(true);
    }
  }

  @Override
  public void closeNotation(WebSocketSession jugeArbitreSession) {
    WebSocketPassageBean passage = sessionPassage.get(jugeArbitreSession);
    if (passage != null) {
      passage.setIsNotationOpen(false);
    }

  }

  /**
   * Associate a new judge with the matching judge arbitre session and its
   * current passage
   *
   * @param message the juge information
   */
  @Override
  public synchronized void saveNewJuge(WebSocketNewJugeBean message) {
    // With no juge arbitre registered, the judge is silently dropped.
    if (jugeArbitreSessions == null || jugeArbitreSessions.isEmpty()) {
      return;
    }

    // Takes the first matching context in HashMap iteration order.
    Optional<Entry<WebSocketJugeArbitreSessionBean, WebSocketSession>> entryOpt =
        jugeArbitreSessions.entrySet().stream()
            .filter((entry) -> this.compareSessionAndJugePassage(entry.getKey(), message))
            .findFirst();
    WebSocketSession session = null;

    if (entryOpt.isPresent()) {
      session = entryOpt.get().getValue();
    } else {
      return;
    }

    // Also returns when jugeArbitres is empty, so nothing is added.
    if (session == null || CollectionUtils.isEmpty(jugeArbitres)) {
      return;
    }

    // Update main association
    List<Long> ids = jugeArbitres.get(session);

    // If the socket has no list yet, a new one is created. Otherwise the stored list is appended
    // in place.
    if (ids == null) {
      ids = new ArrayList<>();
    }
    // There is no duplicate check: list [4] with judge 4 becomes [4, 4].
    ids.add(message.getJugeId());
    jugeArbitres.put(session, ids);

    if (compareSessionAndJugePassage(entryOpt.get().getKey(), message)) {
      // Update current passage association
      List<Long> idsEnCours = jugeArbitresPassageEnCours.get(session);
      // A null en cours list, as allowed by registerJugeArbitre, is replaced by a new list.
      if (CollectionUtils.isEmpty(idsEnCours)) {
        idsEnCours = new ArrayList<>();
      }
      idsEnCours.add(message.getJugeId());
      jugeArbitresPassageEnCours.put(session, idsEnCours);
    }

  }

  /**
   * Compare judge information with session
   *
   * @param session session information
   * @param juge context of judge
   */
  @SuppressWarnings("unused")
  private Boolean compareSessionAndJuge(WebSocketJugeArbitreSessionBean session,
      WebSocketNewJugeBean juge) {
    if (session.getEvenementId().equals(juge.getEvenementId())) {
      if (juge.getPlateauId() != null && session.getPlateauId() != null) {
        if (juge.getPlateauId().equals(session.getPlateauId())) {
          return true;
        }
      } else if (!CollectionUtils.isEmpty(juge.getCategoriesIds())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Compare judge information with session
   *
   * @param session session information
   * @param juge context of judge
   */
  private Boolean compareSessionAndJugePassage(WebSocketJugeArbitreSessionBean session,
      WebSocketNewJugeBean juge) {
    // There are two match modes. With sequence ids and a plateau, the juge must match plateau,
    // appareil, regroupement (a null juge value matches any), the session subdivision among its
    // subdivision ids, and the session sequence (or the session sequence is -1). Otherwise the
    // juge must have categories, and both appareil and category must match. The session evenement
    // and sequence ids and the juge appareil codes must not be null.
    if (session.getEvenementId().equals(juge.getEvenementId())) {
      if (!CollectionUtils.isEmpty(juge.getSequencesIds()) && juge.getPlateauId() != null) {
        // Example: session plateau 3, appareil SA, sequence -1; judge plateau 3, appareils [SA],
        // null regroupement, subdivisions holding the session's, sequences [5]. This gives true
        // because the session sequence is -1.
        if (juge.getPlateauId().equals(session.getPlateauId())
            && juge.getCodesAppareils().stream().anyMatch(app -> app.equals(session.getCodeAppareil()))
            && ((juge.getRegroupementOrdre() == null)||
                juge.getRegroupementOrdre().equals(session.getRegroupementOrdre()))
            && juge.getSubDivisionIds().stream()
                .anyMatch(id -> id.equals(session.getSubDivisionId()))
            && (juge.getSequencesIds().stream().anyMatch(id -> id.equals(session.getSequenceId()))
                || session.getSequenceId().equals(-1L))) {
          return true;
        }
      } else {
        // Example: judge categories [10, 11] and appareils [X], session category 11 with appareil
        // X, gives true. Plateau and sequence play no part in this mode.
        if (!CollectionUtils.isEmpty(juge.getCategoriesIds())
            && juge.getCodesAppareils().stream()
                .anyMatch(app -> app.equals(session.getCodeAppareil()))
            && juge.getCategoriesIds().stream()
                .anyMatch(cat -> cat.equals(session.getCategorieId()))) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void registerEcranPassage(EcranPassageSocketDto registerEcranPassage, WebSocketSession session) {
    // A missing message or uuid registers nothing and raises no error.
    WebSocketEcranPassageBean message = registerEcranPassage.getMessage();
    if (message != null && message.getUuid() != null) {
      if (!this.ecranPassageJA.containsKey(message.getUuid())) {
        this.ecranPassageJA.put(message.getUuid(), new ArrayList<>());
      }

      // A socket that registers twice is listed twice under the uuid.
      this.ecranPassageJA.get(message.getUuid()).add(session);
    }
  }

  @Override
  public List<WebSocketSession> getEcranPassageToNotify(String uuid) {
    if (uuid != null) {
      // A uuid with no screens yields null, unlike the empty list returned for a null uuid.
      return this.ecranPassageJA.get(uuid);
    }
    return new ArrayList<>();
  }

  @Override
  public List<WebSocketSession> getEcranTop12ToNotify(Long categoryId) {
    if (categoryId != null) {
      // An unknown category yields null, while a null category yields an empty list.
      return this.ecranPassageCategory.get(categoryId);
    }
    return new ArrayList<>();
  }

  @Override
  public void registerNewPassage(EcranPassageSocketDto dto, WebSocketSession session) {
    // The dto message must not be null. Its passage id is compared below when a next bean exists.
    WebSocketEcranPassageBean bean = dto.getMessage();

    /* Mise à jour de la prochaine passage */

    if (ecranPassageJANext.containsKey(bean.getUuid())) {
      // A different passage id pushes the stored next bean into en cours before it is replaced.
      // Example: next 12, incoming 13 gives en cours 12 and next 13. Incoming 13 again leaves en
      // cours as it is.
      WebSocketEcranPassageBean currentBean = ecranPassageJANext.get(bean.getUuid());
      if (!bean.getPassageId().equals(currentBean.getPassageId())) {
        ecranPassageJAEnCours.put(bean.getUuid(), ecranPassageJANext.get(bean.getUuid()));
      }
    }

    // A bean without a uuid is never stored, so the earlier containsKey check cannot match it.
    if (bean.getUuid() != null) {
      ecranPassageJANext.put(bean.getUuid(), bean);
    }
  }

  @Override
  public void removeEcran(WebSocketSession session, EcranPassageSocketDto dto) {
    if (dto.getMessage().getUuid() != null) {
      // The emptied list stays in the map under its uuid.
      List<WebSocketSession> list = ecranPassageJA.get(dto.getMessage().getUuid());
      if (list != null && list.contains(session)) {
        // List.remove(Object) drops only the first occurrence, so a socket registered twice stays
        // listed once.
        list.remove(session);
      }
    }
  }

  @Override
  public void removeEcranTop12(WebSocketSession session, ReceiveSocketEcranTop12Dto dto) {
    if (dto.getMessage().getCategoryId() != null) {
      List<WebSocketSession> list = ecranPassageCategory.get(dto.getMessage().getCategoryId());
      if (list != null && list.contains(session)) {
        list.remove(session);
      }
    }
  }

  @Override
  public void updateCurrentState(EcranPassageSocketDto message) {
    if (message.getMessage().getUuid() != null && ecranPassageJAEnCours.containsKey(message.getMessage().getUuid())) {
      // Sets the state on the stored en cours bean itself. If no en cours bean exists yet, nothing
      // changes.
      ecranPassageJAEnCours.get(message.getMessage().getUuid()).setState(message.getMessage().getState());
    }
  }

  @Override
  public EcranPassageSocketDto createInitMsg(WebSocketEcranPassageBean bean) {
    EcranPassageSocketDto msg = new EcranPassageSocketDto(WebSocketMessageType.INIT_ECRAN_PASSAGE);

    WebSocketEcranPassageBean msgBean = null;
    if (bean.getUuid() != null && ecranPassageJANext.containsKey(bean.getUuid())) {
      msgBean = new WebSocketEcranPassageBean();
      BeanUtils.copyProperties(ecranPassageJANext.get(bean.getUuid()), msgBean);
      // The message is a copy of the stored next bean, which stays as it is. For example, if the
      // next passage is 13 and SELECTED, and the en cours passage is 12, the message carries
      // nextPassageId 13 and passageId 12. The state must not be null.
      if (msgBean.getState().equals(PassageState.SELECTED) ||
          msgBean.getState().equals(PassageState.PASSAGE_STARTED)) {
        msgBean.setNextPassageId(msgBean.getPassageId());
      }

      // With no en cours bean, passageId keeps the next bean's own id.
      if (ecranPassageJAEnCours.containsKey(bean.getUuid())) {
        msgBean.setPassageId(ecranPassageJAEnCours.get(bean.getUuid()).getPassageId());
      }
    }

    if (msgBean != null) {
      msg.setMessage(msgBean);
      return msg;
    }

    // Null tells the caller there is nothing to send for an unknown or null uuid.
    return null;

  }

  @Override
  public void registerEcranTop12(ReceiveSocketEcranTop12Dto dto, WebSocketSession session) {
    WebSocketEcranTop12Bean message = dto.getMessage();
    if (message != null && message.getCategoryId() != null) {
      if (!this.ecranPassageCategory.containsKey(message.getCategoryId())) {
        this.ecranPassageCategory.put(message.getCategoryId(), new ArrayList<>());
      }
      // A repeated registration lists the same socket twice.
      this.ecranPassageCategory.get(message.getCategoryId()).add(session);
    }

  }

  @Override
  public ReceiveSocketEcranTop12Dto createInitMsgTop12(WebSocketEcranTop12Bean bean) {
    ReceiveSocketEcranTop12Dto msg =
        new ReceiveSocketEcranTop12Dto(WebSocketMessageType.INIT_ECRAN_TOP12);

    WebSocketEcranTop12Bean msgBean = null;
    if (bean.getCategoryId() != null && lastMessageTop12.containsKey(bean.getCategoryId())) {
      // Unlike createInitMsg, the stored bean is put into the message as is, without a copy.
      msgBean = lastMessageTop12.get(bean.getCategoryId());
    }

    if (msgBean != null) {
      msg.setMessage(msgBean);
      return msg;
    }

    return null;
  }

  @Override
  public void saveLastMessageTop12(WebSocketEcranTop12Bean bean) {
    if (bean.getCategoryId() != null) {
      // Only the latest bean per category is kept. A bean with a null category is dropped.
      this.lastMessageTop12.put(bean.getCategoryId(), bean);
    }
  }

  @Override
  public synchronized Integer createJA(WebSocketSession session) {
    // Post-increment returns the current value: the first call gives 1, the second 2. The string
    // key shares the map with config uuids.
    Integer id = counterJA++;
    this.jugesArbitresEcransSessions.put(id.toString(), session);
    return id;
  }

  /**
   * Probes each juge arbitre socket by sending a text message. It returns the configs of sockets
   * that accepted the send and removes those that failed.
   */
  public synchronized List<WebSocketConfigJugeBean> getActiveEcransPassage() {
    List<WebSocketConfigJugeBean> results = new ArrayList<>();
    if (!CollectionUtils.isEmpty(jugesArbitresEcransSessions)) {
      List<String> toRemove = new ArrayList<>();
      for (String uuid : jugesArbitresEcransSessions.keySet()) {
        WebSocketSession session = jugesArbitresEcransSessions.get(uuid);
        boolean isAlive = false;

        // Envoie d'un message simple pour tester la connexion
        try {
          session.sendMessage(new TextMessage(new Gson().toJson("")));
          isAlive = true;
        } catch (Exception e) {
          isAlive = false;
        }

        if (isAlive) {
          // Sockets added by createJA have no config, so they are kept but not reported.
          if (jugesArbitresEcransConfig.containsKey(session)) {
            results.add(jugesArbitresEcransConfig.get(session));
          }
        } else {
          toRemove.add(uuid);
        }
      }

      // Removal runs after the loop, because removing keys during keySet iteration would throw
      // ConcurrentModificationException.
      if (!CollectionUtils.isEmpty(toRemove)) {
        for (String uuid : toRemove) {
          // The config of a dead socket is dropped along with its uuid entry.
          WebSocketSession session = jugesArbitresEcransSessions.get(uuid);
          if (jugesArbitresEcransConfig.containsKey(session)) {
            jugesArbitresEcransConfig.remove(session);
          }
          jugesArbitresEcransSessions.remove(uuid);
        }
      }
    }
    return results;
  }

  @Override
  public void setCurrentPassage(EcranPassageSocketDto message) {
    // Writes the next passage id into the incoming message and makes the next bean en cours.
    // Example: next 13, message 12 leaves the message with passageId 13 and en cours set to 13.
    if (message.getMessage().getUuid() != null && ecranPassageJANext.containsKey(message.getMessage().getUuid())) {
      message.getMessage().setPassageId(ecranPassageJANext.get(message.getMessage().getUuid()).getPassageId());
      ecranPassageJAEnCours.put(message.getMessage().getUuid(), ecranPassageJANext.get(message.getMessage().getUuid()));
    }

  }

}
