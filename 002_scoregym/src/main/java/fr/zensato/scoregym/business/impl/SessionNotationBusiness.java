/*
 * Relays JSON messages over WebSocket sessions between a head judge (juge arbitre), the judges
 * attached to it, and display screens, while all connection state lives in
 * socketSessionRepository. For judges, initializeNotationSession sorts the judges of an apparatus
 * into active and waiting lists, registers them with the head judge session and notifies each
 * group. Later calls use those stored lists to open or close notation, relay marks and alerts, and
 * handle disconnections. For screens, passages and top-12 duels are stored, then fanned out to the
 * screens subscribed to a uuid or category, and a status goes back to the sender. Every outgoing
 * message goes through sendSocketMessage.
 */
package fr.zensato.scoregym.business.impl;

import com.google.gson.Gson;

import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.bean.WebSocketConfigJugeBean;
import fr.zensato.scoregym.bean.WebSocketEcranPassageBean;
import fr.zensato.scoregym.bean.WebSocketEcranTop12Bean;
import fr.zensato.scoregym.bean.WebSocketJugeBean;
import fr.zensato.scoregym.bean.WebSocketJugeCorpsBean;
import fr.zensato.scoregym.bean.WebSocketNewJugeBean;
import fr.zensato.scoregym.bean.WebSocketOpenCloseBean;
import fr.zensato.scoregym.bean.WebSocketPassageBean;
import fr.zensato.scoregym.bean.WebSocketPassageMarkBean;
import fr.zensato.scoregym.business.ISessionNotationBusiness;
import fr.zensato.scoregym.dto.local.EcranPassageSocketDto;
import fr.zensato.scoregym.dto.local.MessageNoteJuge;
import fr.zensato.scoregym.dto.local.ReceiveSocketEcranTop12Dto;
import fr.zensato.scoregym.dto.local.SocketMessageDto;
import fr.zensato.scoregym.enumeration.PassageState;
import fr.zensato.scoregym.enumeration.TypeOpen;
import fr.zensato.scoregym.enumeration.WebSocketMessageType;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Juge;
import fr.zensato.scoregym.model.JugeParamCorps;
import fr.zensato.scoregym.repository.AppareilRepository;
import fr.zensato.scoregym.repository.IWebSocketSessionRepository;
import fr.zensato.scoregym.repository.JugeRepository;

import jakarta.transaction.Transactional;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

/**
 * Singleton Spring service whose only fields are injected dependencies and a message key, so
 * concurrent socket events share no per-call state here; every shared state read or written goes
 * through the repositories.
 */
@Service
@Slf4j
public class SessionNotationBusiness implements ISessionNotationBusiness {

	@Autowired
	private ExceptionFactory exceptionFactory;

	@Autowired
	private IWebSocketSessionRepository socketSessionRepository;

	@Autowired
	private JugeRepository jugeRepository;

	@Autowired
	private AppareilRepository appareilRepository;

	/**
	 * Message key for the TechnicException raised on any send failure, and on any failure in
	 * registerEcranPassage, registerEcranTop12 and registerNewPassage.
	 */
	private String communicationError = "error.socket.communication";

	/**
	 * Forwards one judge's mark for one element to the head judge session linked to that judge, as
	 * JUGE_ARBITRE_NOTATION_NOTIFICATION with judge id, element index, mark and corps id.
	 */
	@Override
	public void notifyJugeArbitre(WebSocketJugeBean juge) throws TechnicException {

		if (juge == null) {
			throw exceptionFactory.createTechniqueException("error.notifyJugeArbitre.nullNoteId");
		}
		WebSocketSession jugeArbitreSession = socketSessionRepository.getJugeArbitreSessionByJuge(juge.getJudgeId());
		SocketMessageDto<MessageNoteJuge> msg = new SocketMessageDto<>(
				WebSocketMessageType.JUGE_ARBITRE_NOTATION_NOTIFICATION);
		MessageNoteJuge msgNote = new MessageNoteJuge();
		msgNote.setElementIndex(juge.getElementIndex());
		msgNote.setJugeId(juge.getJudgeId());
		msgNote.setNote(juge.getMark());
		msgNote.setCorpsId(juge.getCorpsId());
		msg.setMessage(msgNote);

		// Several judges can send marks to the same head judge at once, so writes to that session
		// are serialized on the session object.
		synchronized (jugeArbitreSession) {
			sendSocketMessage(jugeArbitreSession, msg);
		}
	}

	/**
	 * Builds the judge lists for the current engagé on one apparatus, registers them with the head
	 * judge session, then sends three notifications: the active list to the head judge, passage
	 * data to active judges, and a waiting signal to waiting judges. Finally every judge of the
	 * event whose head judge session is absent or closed is told the head judge is disconnected.
	 */
	@Override
	@Transactional
	public void initializeNotationSession(WebSocketSession jugeArbitreSession, WebSocketConfigJugeBean configJuge)
			throws TechnicException {
		if (jugeArbitreSession == null) {
			throw exceptionFactory.createTechniqueException("error.InitializeNotationSession.nullJugeArbitreSession");
		}
		if (configJuge == null) {
			throw exceptionFactory.createTechniqueException("error.InitializeNotationSession.nullIdEngage");
		}

		// Stays null when the apparatus code matches nothing, in which case both id lists stay
		// empty and only the event-wide disconnection pass below sends anything.
		List<Juge> juges = null;	// jugesEnAttente + jugesEnCours
		List<Long> jugesEnCoursId = new ArrayList<>();
		List<Long> jugesEnAttenteId = new ArrayList<>();
		List<Long> jugesSansJaId = new ArrayList<>();

		List<Long> jugesIds = new ArrayList<>();
		
		// On récupère les juges de l'évènement et pour l'engagé courant sur l'appareil de l'engagé
		
		Optional<Appareil> optApp = appareilRepository.findByAbbreviation(configJuge.getCodeAppareil());
				
		// With a plateau, judges come from the regroupement when regroupementOrdre is set,
		// otherwise from plateau plus apparatus; without a plateau they come from category plus
		// apparatus. Without a matching apparatus no judges are loaded in either branch.
		if (configJuge.getPlateauId() != null) {
			if (optApp.isPresent()) {
				if (null != configJuge.getRegroupementOrdre()) {
					juges = jugeRepository.findJudgesForJAByReg(configJuge.getEvenementId(), configJuge.getPlateauId(),
							configJuge.getRegroupementOrdre(), configJuge.getSubDivisionId(), optApp.get());
				} else {
					juges = jugeRepository.findJudgesByPlateauAndAppareil(configJuge.getEvenementId(),
							configJuge.getPlateauId(), optApp.get());
				}
				// On sépare les jugesEnCours + jugesEnAttente
				if (!CollectionUtils.isEmpty(juges)) {
					for (Juge juge : juges) {
						// Le juge en cours doit avoir le param corps = appareil
						if (isValidJuge(configJuge.getCategorieId(), optApp.get(), juge)) {
							
							/* Juge en cours s'il possède un paramCorps avec sequence de l'engage courant 
							 * (ou aucune) et avec la même catégorie que l'engagé.
							 * 
							 * S'il possède un paramCorps avec une categorie qui nous intéresse mais qu'une seule et
							 * qu'une autre séquence alors il est dans jugeEnAttente
							 * 
							 * */
							if (!configJuge.getSequenceId().equals(-1L)) {

								// A sequence id of -1 disables the sequence filter (see the else
								// branch). Otherwise a valid judge is active only if one of its
								// sequences has the engagé's id: with config sequence 7, a judge
								// assigned sequence 7 is active, while one assigned only sequence
								// 8 waits.
								if ((juge.getSequences().stream().anyMatch(s -> s.getId().equals(configJuge.getSequenceId())))) {

									// il est ok coté Séquence mais est-il ok coté catégorie ?
									
									if ((juge.getParamCorps().stream().anyMatch(
											param -> param.getIdCategorie().equals(configJuge.getCategorieId())))) {

										jugesEnCoursId.add(juge.getId());
									} else {
										jugesEnAttenteId.add(juge.getId());
									}
								} else {
									jugesEnAttenteId.add(juge.getId());
								}								
							} else {
								// With no sequence filter, the category of the judge's paramCorps
								// alone decides.
								if (juge.getParamCorps().stream()
										.anyMatch(param -> param.getIdCategorie().equals(configJuge.getCategorieId()))) {
									
									jugesEnCoursId.add(juge.getId());
	
								} else {
									jugesEnAttenteId.add(juge.getId());
								}								
							}						
						} else {
							// Judges lacking a paramCorps for this apparatus and category wait for
							// a later passage.
							jugesEnAttenteId.add(juge.getId());
						}
					}
				}
			}
		} else {
			// Without a plateau, validity on apparatus and category alone decides between active
			// and waiting.
			if (optApp.isPresent()) {
				juges = jugeRepository.findJudgesByCategorieAndAppareil(configJuge.getEvenementId(),
						configJuge.getCategorieId(), optApp.get());

				if (!CollectionUtils.isEmpty(juges)) {
					for (Juge juge : juges) {
						if (isValidJuge(configJuge.getCategorieId(), optApp.get(), juge)) {
							jugesEnCoursId.add(juge.getId());

						} else {
							jugesEnAttenteId.add(juge.getId());
						}
					}
				}
			}
		}

		// tous les juges pour l'appareil et le plateau
		if (!CollectionUtils.isEmpty(juges)) {
			// jugesIds holds every loaded judge, active or waiting, and is stored as the full
			// judge list of this head judge.
			juges.forEach(juge -> jugesIds.add(juge.getId()));
		}

		// sendLastMark, openNotation and closeNotation later read the active list back through
		// getJugesEnCoursByJugeArbitre for this session.
		socketSessionRepository.registerJugeArbitre(jugeArbitreSession, jugesIds, jugesEnCoursId, configJuge);

		// send message to ja with jugesEnCoursId
		SocketMessageDto<List<MessageNoteJuge>> msg = new SocketMessageDto<>(
				WebSocketMessageType.NOTATION_SESSION_OK);

		List<MessageNoteJuge> messageJuges = new ArrayList<>();
		// Each entry carries only jugeId; when no judges were loaded the head judge still gets
		// NOTATION_SESSION_OK with an empty list.
		if (!CollectionUtils.isEmpty(juges)) {
			messageJuges = jugesEnCoursId.stream().map(jugeId -> {
				MessageNoteJuge msgNote = new MessageNoteJuge();
				msgNote.setJugeId(jugeId);
				return msgNote;
			}).collect(Collectors.toList());
		}
		
		msg.setMessage(messageJuges);
		sendSocketMessage(jugeArbitreSession, msg);

		// send message to JugesEnCours with passage id
		WebSocketPassageBean msgPassage = new WebSocketPassageBean();
		msgPassage.setPassageId(configJuge.getPassageId());
		msgPassage.setNbElement(configJuge.getNbElement());

		SocketMessageDto<WebSocketPassageBean> socketMessagePassage = new SocketMessageDto<>(
				WebSocketMessageType.JUGE_PASSAGE_NOTIFICATION);
		socketMessagePassage.setMessage(msgPassage);
		// Only active judges receive the passage id and element count to score.
		notifyJugeSession(jugeArbitreSession, socketMessagePassage, jugesEnCoursId);

		// send message to JugesEnAttente sans passage id
		SocketMessageDto<WebSocketPassageBean> socketMessagePending = new SocketMessageDto<>(
				WebSocketMessageType.JUGE_EN_ATTENTE);
		// Waiting judges get JUGE_EN_ATTENTE with no payload, since no message is set on this DTO.
		notifyJugeSession(jugeArbitreSession, socketMessagePending, jugesEnAttenteId);

		// On recherche les juges de l'évènement sans session de juge arbitre ouverte
		juges = jugeRepository.findJudgesByEvent(configJuge.getEvenementId());
		if (!CollectionUtils.isEmpty(juges)) {
			for (Juge juge : juges) {
				Optional<WebSocketSession> sessionJugeArbitreOpt = socketSessionRepository
						.getJugeArbitreOptSessionByJuge(juge.getId());
				// A judge counts as having no head judge when the repository has no session for it
				// or that session is closed.
				if (!sessionJugeArbitreOpt.isPresent() || !sessionJugeArbitreOpt.get().isOpen()) {
					jugesSansJaId.add(juge.getId());
				}
			}
		}
		// send message to JugesSansJA sans passage id
		SocketMessageDto<WebSocketPassageBean> socketMessageMissing = new SocketMessageDto<>(
				WebSocketMessageType.JUGE_ARBITRE_DECO);
		notifyJugeSession(jugeArbitreSession, socketMessageMissing, jugesSansJaId);
	}

	/**
	 * Juge valide si possède un paramCorps de la categorie sur l'appareil
	 */
	private boolean isValidJuge(Long catId, Appareil app, Juge juge) {
		boolean valid = false;
		// A null judge or one with no paramCorps is invalid. Otherwise one paramCorps must match
		// both the apparatus (by equals) and the category id: a judge with paramCorps on apparatus
		// A for category 3 is valid for (3, A) but not for (3, B) or (4, A).
		if (juge != null && !CollectionUtils.isEmpty(juge.getParamCorps())) {
			Optional<JugeParamCorps> opt = juge.getParamCorps().stream()
					.filter(pc -> pc.getAppareil().equals(app) && pc.getIdCategorie().equals(catId)).findAny();
			valid = opt.isPresent();
		}
		return valid;
	}

	/**
	 * Sends the last mark of the passage to every active judge stored for this head judge session.
	 */
	@Override
	public void sendLastMark(WebSocketSession jugeArbitreSession, WebSocketPassageMarkBean msgDerniereNote)
			throws TechnicException {
		// send message WebSocketMessageType.DERNIERE_NOTE_RECEPTION_SESSION to all
		// juges en cours of jugeArbitreSession
		SocketMessageDto<WebSocketPassageMarkBean> socketMessage = new SocketMessageDto<>(
				WebSocketMessageType.DERNIERE_NOTE_RECEPTION_SESSION);
		socketMessage.setMessage(msgDerniereNote);
		List<Long> jugesIds = socketSessionRepository.getJugesEnCoursByJugeArbitre(jugeArbitreSession);
		notifyJugeSession(jugeArbitreSession, socketMessage, jugesIds);
	}

	/**
	 * Repository state is switched first, then the active judges get OPEN_NOTATION with no
	 * payload.
	 */
	@Override
	public void openNotation(WebSocketSession jugeArbitreSession) throws TechnicException {
		socketSessionRepository.openNotation(jugeArbitreSession);
		SocketMessageDto<String> socketMessage = new SocketMessageDto<>(WebSocketMessageType.OPEN_NOTATION);
		List<Long> jugesIds = socketSessionRepository.getJugesEnCoursByJugeArbitre(jugeArbitreSession);
		notifyJugeSession(jugeArbitreSession, socketMessage, jugesIds);
	}

	@Override
	public void closeNotation(WebSocketSession jugeArbitreSession) throws TechnicException {
		// Mirrors openNotation with CLOSE_NOTATION.
		socketSessionRepository.closeNotation(jugeArbitreSession);
		SocketMessageDto<String> socketMessage = new SocketMessageDto<>(WebSocketMessageType.CLOSE_NOTATION);
		List<Long> jugesIds = socketSessionRepository.getJugesEnCoursByJugeArbitre(jugeArbitreSession);
		notifyJugeSession(jugeArbitreSession, socketMessage, jugesIds);
	}

	/**
	 * Targets a single judge rather than all active judges; the bean supplies judge id, corps id
	 * and open type.
	 */
	@Override
	public void openSpecificJugeNotation(WebSocketJugeCorpsBean jugeCorpsBean) throws TechnicException {
		notifySpecificJugeSession(WebSocketMessageType.OPEN_NOTATION, jugeCorpsBean);
	}

	@Override
	public void closeSpecificJugeNotation(WebSocketJugeCorpsBean jugeCorpsBean) throws TechnicException {
		notifySpecificJugeSession(WebSocketMessageType.CLOSE_NOTATION, jugeCorpsBean);
	}

	@Override
	public void sendPassage(WebSocketSession session, WebSocketPassageBean passage) throws TechnicException {
		// Sends a passage to one session directly, without locking on it.
		SocketMessageDto<WebSocketPassageBean> msg = new SocketMessageDto<>(
				WebSocketMessageType.JUGE_PASSAGE_NOTIFICATION);
		msg.setMessage(passage);
		sendSocketMessage(session, msg);
	}

	@Override
	public void sendJugeToJugeArbitre(WebSocketSession session, Long jugeId) throws TechnicException {
		// Tells the given session which judge id registered, as REGISTER_JUGE.
		SocketMessageDto<Long> msg = new SocketMessageDto<>(WebSocketMessageType.REGISTER_JUGE);
		msg.setMessage(jugeId);
		sendSocketMessage(session, msg);
	}

	/**
	 * Handles a closing socket. A judge socket makes its head judge receive JUGE_DECO and the
	 * judge is deleted. A head judge socket makes all its registered judges receive
	 * JUGE_ARBITRE_DECO. The session is closed last, so a failed notification that throws leaves
	 * it open.
	 */
	@Override
	public void notifyJugeDeco(WebSocketSession session) throws TechnicException, IOException {
		Optional<Long> jugeId = socketSessionRepository.getJugeIdBySocket(session);
		if (jugeId.isPresent()) {
			log.debug("Disconnection judge id " + jugeId.get());
			notifyJugeDeco(jugeId.get());
		} else if (socketSessionRepository.getIfSessionIsJugeArbitre(session)) {
			List<Long> jugesIds = socketSessionRepository.getJugesByJugeArbitre(session);
			SocketMessageDto<Long> msg = new SocketMessageDto<>(WebSocketMessageType.JUGE_ARBITRE_DECO);
			notifyJugeSession(session, msg, jugesIds);
		}
		session.close();
	}

	@Override
	public void saveNewJuge(WebSocketNewJugeBean message, WebSocketSession session) throws TechnicException {
		// Stores the new judge in the repository before acknowledging with NEW_JUGE_OK, so the
		// acknowledgement only follows a successful save.
		socketSessionRepository.saveNewJuge(message);
		SocketMessageDto<Long> msg = new SocketMessageDto<>(WebSocketMessageType.NEW_JUGE_OK);
		sendSocketMessage(session, msg);
	}

	@Override
	public void sendAlerteEcart(WebSocketJugeCorpsBean infosAlerte) throws TechnicException {
		// Sends the gap alert to the judge named in the bean, with the corps id as payload.
		notifySpecificJugeSession(infosAlerte.getJugeId(), WebSocketMessageType.ALERTE_ECART, infosAlerte.getCorpsId());

	}

	@Override
	public void sendFinAlerteEcart(WebSocketJugeCorpsBean infosAlerte) throws TechnicException {
		// Ends the gap alert for that judge and corps.
		notifySpecificJugeSession(infosAlerte.getJugeId(), WebSocketMessageType.FIN_ALERTE_ECART,
				infosAlerte.getCorpsId());

	}

	@Override
	public void sendNoJugeArbitreMessage(WebSocketSession session) throws TechnicException {
		// Sends JUGE_ARBITRE_DECO with no payload to the given session.
		SocketMessageDto<Long> msg = new SocketMessageDto<>(WebSocketMessageType.JUGE_ARBITRE_DECO);
		sendSocketMessage(session, msg);
	}

	@Override
	public void sendNoPassageMessage(WebSocketSession session) throws TechnicException {
		// Sends JUGE_EN_ATTENTE with no payload to the given session.
		SocketMessageDto<Long> msg = new SocketMessageDto<>(WebSocketMessageType.JUGE_EN_ATTENTE);
		sendSocketMessage(session, msg);

	}

	/**
	 * Notifies the juge arbitre of the juge's disconnection and removes the juge.
	 * 
	 * @param jugeId
	 * @throws TechnicException
	 */
	private void notifyJugeDeco(Long jugeId) throws TechnicException {
		SocketMessageDto<Long> msg = new SocketMessageDto<>(WebSocketMessageType.JUGE_DECO);
		msg.setMessage(jugeId);
		// The head judge session is resolved while the judge is still registered, before
		// deleteJuge runs.
		WebSocketSession session = socketSessionRepository.getJugeArbitreSessionByJuge(jugeId);
		socketSessionRepository.deleteJuge(jugeId);
		synchronized (session) {
			sendSocketMessage(session, msg);
		}
	}

	private void notifySpecificJugeSession(Long jugeId, WebSocketMessageType messageType, Long corpsId)
			throws TechnicException {
		// Both arguments are checked before the database lookup; an id with no stored Juge raises
		// error.unknowJuge instead of sending.
		if (jugeId == null) {
			throw exceptionFactory.createTechniqueException("error.notifySpecificJugeSession.nullJugeId");
		}
		if (messageType == null) {
			throw exceptionFactory.createTechniqueException("error.notifySpecificJugeSession.nullMessageType");
		}
		// Récupérer la session WebSocket avec le juge
		Optional<Juge> juge = jugeRepository.findById(jugeId);
		if (juge.isPresent()) {
			WebSocketSession jugeSession = socketSessionRepository.getJugeSocket(juge.get().getId());
			SocketMessageDto<Long> msg = new SocketMessageDto<>(messageType);
			// The payload is the bare corps id, or null when none is given.
			if (corpsId != null) {
				msg.setMessage(corpsId);
			}
			synchronized (jugeSession) {
				sendSocketMessage(jugeSession, msg);
			}
		} else {
			throw exceptionFactory.createTechniqueException("error.unknowJuge");
		}
	}

	/**
	 * Builds a WebSocketOpenCloseBean for open or close messages. With corps id 5 and no type, the
	 * payload is corpsId 5 with TypeOpen.NONE; with no corps id the message has no payload at all,
	 * whatever the type.
	 */
	private void notifySpecificJugeSession(WebSocketMessageType messageType, WebSocketJugeCorpsBean bean) throws TechnicException {
		if (bean.getJugeId() == null) {
			throw exceptionFactory.createTechniqueException("error.notifySpecificJugeSession.nullJugeId");
		}
		if (messageType == null) {
			throw exceptionFactory.createTechniqueException("error.notifySpecificJugeSession.nullMessageType");
		}
		// Récupérer la session WebSocket avec le juge
		Optional<Juge> juge = jugeRepository.findById(bean.getJugeId());
		if (juge.isPresent()) {
			WebSocketSession jugeSession = socketSessionRepository.getJugeSocket(juge.get().getId());
			SocketMessageDto<WebSocketOpenCloseBean> msg = new SocketMessageDto<>(messageType);
			if (bean.getCorpsId() != null) {
				WebSocketOpenCloseBean message = new WebSocketOpenCloseBean();
				message.setCorpsId(bean.getCorpsId());
				if (bean.getType() != null) {
					message.setType(bean.getType());
				} else {
					message.setType(TypeOpen.NONE);
				}
				msg.setMessage(message);
			}
			synchronized (jugeSession) {
				sendSocketMessage(jugeSession, msg);
			}
		} else {
			throw exceptionFactory.createTechniqueException("error.unknowJuge");
		}
	}

	/**
	 * Sends one message to the sessions whose repository key is in jugesIds, skipping closed
	 * sessions. The head judge session is only null-checked, not used to choose recipients, so a
	 * null session throws even when the id list is empty, while an empty or null list sends
	 * nothing.
	 */
	private void notifyJugeSession(WebSocketSession jugeArbitreSession, SocketMessageDto<?> message, List<Long> jugesIds)
			throws TechnicException {
		if (jugeArbitreSession == null) {
			throw exceptionFactory.createTechniqueException("error.notifyJugeSession.nullJugeArbitreSession");
		}
		if (!CollectionUtils.isEmpty(jugesIds)) {
			List<WebSocketSession> jugeSessionsToNotify = socketSessionRepository
					.getWebSocketSessionByPredicate(containsJuge(jugesIds));
			jugeSessionsToNotify = jugeSessionsToNotify.stream().filter(WebSocketSession::isOpen)
					.collect(Collectors.toList());
			for (WebSocketSession jugeSession : jugeSessionsToNotify) {
				// Each judge session is locked during the write, because other methods here may
				// send to it concurrently.
				synchronized (jugeSession) {
					sendSocketMessage(jugeSession, message);
				}
			}

		}
	}

	/**
	 * Matches repository entries keyed by judge id; List.contains is a linear scan, so cost grows
	 * with ids times sessions.
	 */
	private static Predicate<Map.Entry<Long, WebSocketSession>> containsJuge(List<Long> juges) {
		return p -> juges.contains(p.getKey());
	}

	/**
	 * A new Gson serializes the whole DTO, message type included, as one text frame. Only
	 * IOException is mapped to the communication error key; runtime exceptions from the session
	 * pass through unchanged.
	 */
	private void sendSocketMessage(WebSocketSession session, SocketMessageDto<?> message) throws TechnicException {
		try {
			session.sendMessage(new TextMessage(new Gson().toJson(message)));
		} catch (IOException e) {
			throw exceptionFactory.createTechniqueException(communicationError);
		}
	}

	/**
	 * Registers the screen, then asks the repository for an initial message built from the screen
	 * bean; null means there is nothing to display yet. Any exception, from the repository or the
	 * send, becomes the communication error.
	 */
	@Override
	public void registerEcranPassage(EcranPassageSocketDto dto, WebSocketSession session) throws TechnicException {
		try {
			socketSessionRepository.registerEcranPassage(dto, session);
			WebSocketEcranPassageBean bean = dto.getMessage();
			EcranPassageSocketDto msg = socketSessionRepository.createInitMsg(bean);
			if (msg != null) { // we have to update screen
				sendSocketMessage(session, msg);
			}
		} catch (Exception e) {
			throw exceptionFactory.createTechniqueException(communicationError);
		}
	}

	/**
	 * Same flow as registerEcranPassage for top-12 screens.
	 */
	@Override
	public void registerEcranTop12(ReceiveSocketEcranTop12Dto dto, WebSocketSession session) throws TechnicException {
		try {
			socketSessionRepository.registerEcranTop12(dto, session);
			WebSocketEcranTop12Bean bean = dto.getMessage();
			ReceiveSocketEcranTop12Dto msg = socketSessionRepository.createInitMsgTop12(bean);
			if (msg != null) { // we have to update screen
				sendSocketMessage(session, msg);
			}
		} catch (Exception e) {
			throw exceptionFactory.createTechniqueException(communicationError);
		}
	}

	/**
	 * Stores the new passage, pushes it to every screen registered under the bean's uuid, then
	 * tells the sender its screen state is SELECTED.
	 */
	@Override
	public void registerNewPassage(EcranPassageSocketDto dto, WebSocketSession session) throws TechnicException {
		try {
			socketSessionRepository.registerNewPassage(dto, session);
			WebSocketEcranPassageBean bean = dto.getMessage();
			List<WebSocketSession> ecrans = socketSessionRepository.getEcranPassageToNotify(bean.getUuid());
			if (!CollectionUtils.isEmpty(ecrans)) {
				synchronized (ecrans) {
					notifyEcransPassages(ecrans, dto);
				}
			}
			notifyFeedbackScreen(PassageState.SELECTED, session);
		} catch (Exception e) {
			throw exceptionFactory.createTechniqueException(communicationError);
		}
	}

	private void notifyFeedbackScreen(PassageState state, WebSocketSession session) throws TechnicException {
		// The status message carries a bean with only its state set.
		EcranPassageSocketDto message = new EcranPassageSocketDto(WebSocketMessageType.SCREEN_STATUS);
		WebSocketEcranPassageBean b = new WebSocketEcranPassageBean();
		b.setState(state);
		message.setMessage(b);
		sendSocketMessage(session, message);
	}

	private void notifyEcransPassages(List<WebSocketSession> sessions, EcranPassageSocketDto message)
			throws TechnicException {
		// Iterates over a copy, so removeEcran can change the repository's list without disturbing
		// this loop. A screen whose send fails is removed and the loop moves on to the remaining
		// screens.
		List<WebSocketSession> list = new ArrayList<>(sessions);
		for (WebSocketSession session : list) {
			try {
				synchronized (session) {
					sendSocketMessage(session, message);
				}
			} catch (Exception e) {
				socketSessionRepository.removeEcran(session, message);
			}
		}
	}

	/**
	 * Like registerNewPassage but also records the current state before notifying, reports
	 * PASSAGE_STARTED to the sender, and lets exceptions propagate unwrapped.
	 */
	@Override
	public void startPassage(EcranPassageSocketDto dto, WebSocketSession session) throws TechnicException {
		socketSessionRepository.registerNewPassage(dto, session);
		WebSocketEcranPassageBean bean = dto.getMessage();
		socketSessionRepository.updateCurrentState(dto);
		List<WebSocketSession> ecrans = socketSessionRepository.getEcranPassageToNotify(bean.getUuid());
		if (!CollectionUtils.isEmpty(ecrans)) {
			synchronized (ecrans) {
				notifyEcransPassages(ecrans, dto);
			}
		}
		notifyFeedbackScreen(PassageState.PASSAGE_STARTED, session);
	}

	@Override
	public void triggerPassageEcran(EcranPassageSocketDto dto, WebSocketSession session, PassageState state) throws TechnicException {
		// Additionally stores the passage as the current one, so the screen keeps it, and reports
		// the state chosen by the caller back to the sender.
		socketSessionRepository.registerNewPassage(dto, session); // to create the session + register the new
																	// engage
		socketSessionRepository.setCurrentPassage(dto); // update the current passage (in session screen)
		WebSocketEcranPassageBean bean = dto.getMessage();
		socketSessionRepository.updateCurrentState(dto);
		List<WebSocketSession> ecrans = socketSessionRepository.getEcranPassageToNotify(bean.getUuid());
		if (!CollectionUtils.isEmpty(ecrans)) {
			synchronized (ecrans) {
				notifyEcransPassages(ecrans, dto);
			}
		}
		notifyFeedbackScreen(state, session);
	}

	private void notifyEcransTop12(List<WebSocketSession> sessions, ReceiveSocketEcranTop12Dto message) {
		// Same drop-on-failure loop as notifyEcransPassages, applied to top-12 screens.
		List<WebSocketSession> list = new ArrayList<>(sessions);
		for (WebSocketSession session : list) {
			try {
				synchronized (session) {
					sendSocketMessage(session, message);
				}
			} catch (Exception e) {
				socketSessionRepository.removeEcranTop12(session, message);
			}
		}
	}

	@Override
	public void displayDuel(ReceiveSocketEcranTop12Dto dto) throws TechnicException {
		// Saves the duel as the last top-12 message of its category before pushing it to that
		// category's screens.
		socketSessionRepository.saveLastMessageTop12(dto.getMessage());
		List<WebSocketSession> ecrans = socketSessionRepository
				.getEcranTop12ToNotify(dto.getMessage().getCategoryId());
		if (!CollectionUtils.isEmpty(ecrans)) {
			synchronized (ecrans) {
				notifyEcransTop12(ecrans, dto);
			}
		}
	}

	@Override
	public void refreshMatch(ReceiveSocketEcranTop12Dto dto) throws TechnicException {
		// Pushes the update to the category's screens without storing it as the last message.
		List<WebSocketSession> ecrans = socketSessionRepository
				.getEcranTop12ToNotify(dto.getMessage().getCategoryId());
		if (!CollectionUtils.isEmpty(ecrans)) {
			synchronized (ecrans) {
				notifyEcransTop12(ecrans, dto);
			}
		}
	}

	@Override
	public void registerJA(WebSocketSession session) throws TechnicException {
		// The repository creates the head judge entry and returns an identifier sent back as uuid.
		// A send failure is only logged, so the registration stays in place.
		String uuid = socketSessionRepository.createJA(session).toString();
		WebSocketEcranPassageBean bean = new WebSocketEcranPassageBean();
		bean.setUuid(uuid);
		SocketMessageDto<WebSocketEcranPassageBean> msg = new SocketMessageDto<>(
				WebSocketMessageType.REGISTER_JUGE_ARBITRE);
		msg.setMessage(bean);
		
		try {
			sendSocketMessage(session, msg);
		} catch (Exception e) {
			log.error(e.getMessage());
		}
	}
}
