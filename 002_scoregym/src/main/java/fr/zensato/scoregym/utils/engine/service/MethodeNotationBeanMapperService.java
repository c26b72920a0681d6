/*
 * Converts any scoring method into the matching engine bean by dispatching on its runtime subtype
 * to one of five injected mappers. AlgorithmeMapperService calls it for the method attached to
 * each algorithm. Unlike the per-type services in this package, it goes straight to the mappers
 * and never calls AlgorithmeMapperService. Any conversion of a method's algorithm list is
 * therefore left to the mappers alone.
 */
package fr.zensato.scoregym.utils.engine.service;

import fr.zensato.engine.model.MethodeNotationBean;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsCalcule;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationModele;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationPassage;
import fr.zensato.scoregym.utils.engine.mapper.MethodeNotationAppareilMapper;
import fr.zensato.scoregym.utils.engine.mapper.MethodeNotationCorpsCalculeMapper;
import fr.zensato.scoregym.utils.engine.mapper.MethodeNotationCorpsJuryMapper;
import fr.zensato.scoregym.utils.engine.mapper.MethodeNotationModeleMapper;
import fr.zensato.scoregym.utils.engine.mapper.MethodeNotationPassageMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MethodeNotationBeanMapperService {

	@Autowired
	private MethodeNotationPassageMapper methodeNotationPassageBeanToMethodeNotationPassageMapper;

	@Autowired
	private MethodeNotationCorpsJuryMapper methodeNotationCorpsJuryBeanToMethodeNotationCorpsJuryMapper;

	@Autowired
	private MethodeNotationAppareilMapper methodeNotationAppareilBeanToMethodeNotationAppareilMapper;

	@Autowired
	private MethodeNotationModeleMapper methodeNotationModeleBeanToMethodeNotationModeleMapper;

	@Autowired
	private MethodeNotationCorpsCalculeMapper methodeNotationCorpsCalculeBeanToMethodeNotationCorpsCalculeMapper;

	public MethodeNotationBean fromMethodeNotation(MethodeNotation methode ) {

		// This check comes first because a pattern switch on null throws NullPointerException
		// rather than reaching default.
		if (methode == null) {
			return null;
		}

		// Cases are tried from top to bottom and the first matching type wins. A subclass of
		// MethodeNotation that none of the five cases covers falls to default, so the caller
		// receives a null bean.
		MethodeNotationBean result = switch (methode) {
			case MethodeNotationPassage methodeNotationPassage -> methodeNotationPassageBeanToMethodeNotationPassageMapper.toBean(methodeNotationPassage);
			case MethodeNotationCorpsJury methodeNotationCorpsJury -> methodeNotationCorpsJuryBeanToMethodeNotationCorpsJuryMapper.toBean(methodeNotationCorpsJury);
			case MethodeNotationAppareil methodeNotationAppareil -> methodeNotationAppareilBeanToMethodeNotationAppareilMapper.toBean(methodeNotationAppareil);
			case MethodeNotationModele methodeNotationModele -> methodeNotationModeleBeanToMethodeNotationModeleMapper.toBean(methodeNotationModele);
			case MethodeNotationCorpsCalcule methodeNotationCorpsCalcule -> methodeNotationCorpsCalculeBeanToMethodeNotationCorpsCalculeMapper.toBean(methodeNotationCorpsCalcule);
			default -> null;
		};

		return result;
	}


}
