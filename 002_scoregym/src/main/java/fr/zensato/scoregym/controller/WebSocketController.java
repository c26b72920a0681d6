/*
 * Receives text frames from WebSocket clients, reads the message type from each JSON payload, and
 * hands the decoded body to the judge or notation-session business services. Where a target needs
 * it, the sending WebSocketSession goes along with the body. Gson parses every payload twice: once
 * as the base message to choose the branch, then again as the DTO that branch expects. The handler
 * keeps no state of its own, so any link between judges, the head judge, display screens and their
 * sessions lives behind the two injected services. A closed connection goes through the same
 * service call as an explicit judge-disconnect message.
 */
package fr.zensato.scoregym.controller;

import com.google.gson.Gson;

import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.business.ISessionNotationBusiness;
import fr.zensato.scoregym.business.notation.IJugeBusiness;
import fr.zensato.scoregym.dto.local.EcranPassageSocketDto;
import fr.zensato.scoregym.dto.local.ReceiveAlerteEcartSocketMessageDto;
import fr.zensato.scoregym.dto.local.ReceiveLastMarkSocketMessageDto;
import fr.zensato.scoregym.dto.local.ReceiveSocketBaseMessageDto;
import fr.zensato.scoregym.dto.local.ReceiveSocketConfigJugeDto;
import fr.zensato.scoregym.dto.local.ReceiveSocketEcranTop12Dto;
import fr.zensato.scoregym.dto.local.ReceiveSocketJugeCorpsDto;
import fr.zensato.scoregym.dto.local.ReceiveSocketJugeDto;
import fr.zensato.scoregym.dto.local.ReceiveSocketNewJugeDto;
import fr.zensato.scoregym.enumeration.PassageState;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * The Class WebSocketController.
 */
@Slf4j
@Component
public class WebSocketController extends TextWebSocketHandler {

	/**
	 * Used only to register judges; every other message type goes to the notation session service.
	 */
	@Autowired
	private IJugeBusiness jugeBusiness;

	@Autowired
	private ISessionNotationBusiness notationSession;

	/*
	 * ============================================================== Websocket
	 * section =============================================
	 */

	@Override
	public void handleTextMessage(final WebSocketSession session, final TextMessage message)
			throws TechnicException, IOException {
		// Only the message type is read from this first parse. Malformed JSON makes Gson throw
		// before any branch runs, and nothing here catches the exception.
		final ReceiveSocketBaseMessageDto msg = new Gson().fromJson(
				message.getPayload(),
				ReceiveSocketBaseMessageDto.class);

		// The payload must carry a message type, because both this log call and the switch below
		// dereference it.
		log.debug(msg.getMessageType().toString());

		switch (msg.getMessageType()) {

			case SAVE_NEW_JUGE: {
				// Parsing the same payload again as the branch's own DTO class gives a typed body
				// through getMessage().
				final ReceiveSocketNewJugeDto msgNewJuge = new Gson().fromJson(
						message.getPayload(),
						ReceiveSocketNewJugeDto.class);
				this.notationSession.saveNewJuge(
						msgNewJuge.getMessage(),
						session);
				break;
			}
			case JUGE_POST_NOTATION: {
				final ReceiveSocketJugeDto msgPostNotation = new Gson().fromJson(
						message.getPayload(),
						ReceiveSocketJugeDto.class);
				this.notationSession.notifyJugeArbitre(msgPostNotation.getMessage());
				break;
			}
			case REGISTER_JUGE: {
				final ReceiveSocketJugeDto msgJuge = new Gson().fromJson(
						message.getPayload(),
						ReceiveSocketJugeDto.class);
				this.jugeBusiness.registerJuge(
						msgJuge.getMessage(),
						session);
				break;
			}
			// Only the session is passed to the service, so no body is parsed for this message
			// type.
			case REGISTER_JUGE_ARBITRE: {
				this.notationSession.registerJA(session);
				break;
			}
			case PREPARE_NOTATION_SESSION: {
				final ReceiveSocketConfigJugeDto msgPrepare = new Gson().fromJson(
						message.getPayload(),
						ReceiveSocketConfigJugeDto.class);
				this.notationSession.initializeNotationSession(
						session,
						msgPrepare.getMessage());
				break;
			}
			// The branch opens the session for notation before triggering the screen with
			// NOTATION_OPENED. The log line needs the body and its passage id to be non-null.
			case OPEN_NOTATION: {
				final EcranPassageSocketDto openEcranPassage = new Gson().fromJson(
						message.getPayload(),
						EcranPassageSocketDto.class);
				this.notationSession.openNotation(session);
				log.debug("Open notation passage id " + openEcranPassage.getMessage().getPassageId().toString());
				this.notationSession.triggerPassageEcran(
						openEcranPassage,
						session,
						PassageState.NOTATION_OPENED);
				break;
			}
			case CLOSE_NOTATION: {
				this.notationSession.closeNotation(session);
				break;
			}
			// Opening and closing a single judge use the same body type; they differ only in which
			// service method receives the body.
			case JUGE_ARBITRE_OPEN_SPECIFIC_JUGE: {
				final ReceiveSocketJugeCorpsDto msgOpenJuge = new Gson().fromJson(
						message.getPayload(),
						ReceiveSocketJugeCorpsDto.class);
				log.debug("Open specific juge id " + msgOpenJuge.getMessage().getJugeId().toString());
				this.notationSession.openSpecificJugeNotation(msgOpenJuge.getMessage());
				break;
			}
			case JUGE_ARBITRE_CLOSE_SPECIFIC_JUGE: {
				final ReceiveSocketJugeCorpsDto msgCloseJuge = new Gson().fromJson(
						message.getPayload(),
						ReceiveSocketJugeCorpsDto.class);
				log.debug("Close specific juge id " + msgCloseJuge.getMessage().getJugeId().toString());
				this.notationSession.closeSpecificJugeNotation(msgCloseJuge.getMessage());
				break;
			}
			// afterConnectionClosed also makes this service call. A judge that sends this message
			// and then drops the socket therefore reaches notifyJugeDeco twice.
			case JUGE_DECO: {
				this.notationSession.notifyJugeDeco(session);
				break;
			}
			case DERNIERE_NOTE_ENVOI_SESSION: {
				final ReceiveLastMarkSocketMessageDto msgDerniereNote = new Gson().fromJson(
						message.getPayload(),
						ReceiveLastMarkSocketMessageDto.class);
				this.notationSession.sendLastMark(
						session,
						msgDerniereNote.getMessage());
				break;
			}
			case ALERTE_ECART: {
				final ReceiveAlerteEcartSocketMessageDto msgAlerteEcart = new Gson().fromJson(
						message.getPayload(),
						ReceiveAlerteEcartSocketMessageDto.class);
				this.notationSession.sendAlerteEcart(msgAlerteEcart.getMessage());
				break;
			}
			case FIN_ALERTE_ECART: {
				final ReceiveAlerteEcartSocketMessageDto msgFinAlerteEcart = new Gson().fromJson(
						message.getPayload(),
						ReceiveAlerteEcartSocketMessageDto.class);
				this.notationSession.sendFinAlerteEcart(msgFinAlerteEcart.getMessage());
				break;
			}

			case REGISTER_ECRAN_PASSAGE: {
				final EcranPassageSocketDto registerEcranPassage = new Gson().fromJson(
						message.getPayload(),
						EcranPassageSocketDto.class);
				this.notationSession.registerEcranPassage(
						registerEcranPassage,
						session);
				break;
			}
			// Stopping a passage screen is handled by registerNewPassage, with the session passed
			// along, and no stop-specific method is called.
			case STOP_ECRAN_PASSAGE: {
				final EcranPassageSocketDto stopEcranPassage = new Gson().fromJson(
						message.getPayload(),
						EcranPassageSocketDto.class);
				log.debug("Stop ecran passage id " + stopEcranPassage.getMessage().getPassageId().toString());
				this.notationSession.registerNewPassage(
						stopEcranPassage,
						session);
				break;
			}
			case START_ECRAN_PASSAGE: {
				final EcranPassageSocketDto startEcranPassage = new Gson().fromJson(
						message.getPayload(),
						EcranPassageSocketDto.class);
				log.debug("Start ecran passage id " + startEcranPassage.getMessage().getPassageId().toString());
				this.notationSession.startPassage(
						startEcranPassage,
						session);
				break;
			}
			// Validation reuses the trigger from the open-notation branch but passes
			// NOTATION_VALIDATED. No openNotation call comes before it.
			case VALIDATE_ECRAN_PASSAGE: {
				final EcranPassageSocketDto valideEcranPassage = new Gson().fromJson(
						message.getPayload(),
						EcranPassageSocketDto.class);
				this.notationSession.triggerPassageEcran(
						valideEcranPassage,
						session,
						PassageState.NOTATION_VALIDATED);
				break;
			}
			// Selecting a competitor and ending a duel both end in displayDuel, so any difference
			// between them has to come from the decoded body.
			case SELECT_ACTEUR_TOP12: {
				final ReceiveSocketEcranTop12Dto selectActeur = new Gson().fromJson(
						message.getPayload(),
						ReceiveSocketEcranTop12Dto.class);
				this.notationSession.displayDuel(selectActeur);
				break;
			}
			case FIN_DUEL_TOP12: {
				final ReceiveSocketEcranTop12Dto finDuel = new Gson().fromJson(
						message.getPayload(),
						ReceiveSocketEcranTop12Dto.class);
				this.notationSession.displayDuel(finDuel);
				break;
			}
			case REGISTER_ECRAN_TOP12: {
				final ReceiveSocketEcranTop12Dto registerTop12 = new Gson().fromJson(
						message.getPayload(),
						ReceiveSocketEcranTop12Dto.class);
				this.notationSession.registerEcranTop12(
						registerTop12,
						session);
				break;
			}
			// Refresh and resume likewise share refreshMatch and the same body type.
			case REFRESH_MATCH_TOP12: {
				final ReceiveSocketEcranTop12Dto refreshMatch = new Gson().fromJson(
						message.getPayload(),
						ReceiveSocketEcranTop12Dto.class);
				this.notationSession.refreshMatch(refreshMatch);
				break;
			}

			case RESUME_MATCH_TOP12: {
				final ReceiveSocketEcranTop12Dto resumeMatch = new Gson().fromJson(
						message.getPayload(),
						ReceiveSocketEcranTop12Dto.class);
				this.notationSession.refreshMatch(resumeMatch);
				break;
			}
			// Message types with no case here are dropped silently, so a new type needs its own
			// branch to have any effect.
			default: {
				// nothing to do
			}
		}
	}

	/**
	 * Spring calls this once the socket has closed, for any reason. It runs the judge-disconnect
	 * handling whatever kind of client the session belonged to.
	 */
	@Override
	public void afterConnectionClosed(final WebSocketSession session, final CloseStatus closeStatus)
			throws TechnicException, IOException {
		this.notationSession.notifyJugeDeco(session);
	}

}
