/*
 * Converts a scoring-method algorithm from the application model into the engine's AlgorithmeBean.
 * fromAlgorithme picks one of three injected mappers by the algorithm's runtime subtype. It then
 * attaches the algorithm's own scoring method, converted through MethodeNotationBeanMapperService.
 * The per-method services in this package call it once for each algorithm in their lists.
 */
package fr.zensato.scoregym.utils.engine.service;

import fr.zensato.engine.model.AlgorithmeBean;
import fr.zensato.engine.model.MethodeNotationBean;
import fr.zensato.scoregym.model.methodenotation.Algorithme;
import fr.zensato.scoregym.model.methodenotation.AlgorithmeAppareil;
import fr.zensato.scoregym.model.methodenotation.AlgorithmeCorpsJury;
import fr.zensato.scoregym.model.methodenotation.AlgorithmePassage;
import fr.zensato.scoregym.utils.engine.mapper.AlgorithmeAppareilMapper;
import fr.zensato.scoregym.utils.engine.mapper.AlgorithmeCorpsJuryMapper;
import fr.zensato.scoregym.utils.engine.mapper.AlgorithmePassageMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlgorithmeMapperService {

	@Autowired
	protected AlgorithmePassageMapper algorithmePassageBeanToAlgorithmePassageMapper;

	@Autowired
	protected AlgorithmeAppareilMapper algorithmeAppareilBeanToAlgorithmeAppareilMapper;

	@Autowired
	protected AlgorithmeCorpsJuryMapper algorithmeCorpsJuryBeanToAlgorithmeCorpsJuryMapper;

	@Autowired
	protected MethodeNotationBeanMapperService methodeNotationBeanMapper;

	/**
	 * A null algorithme makes the pattern switch throw NullPointerException. A subtype that
	 * matches none of the three cases yields null.
	 */
	public AlgorithmeBean fromAlgorithme(Algorithme algorithme) {

		AlgorithmeBean algorithmeBean = switch (algorithme) {
			case AlgorithmePassage algoPassage -> algorithmePassageBeanToAlgorithmePassageMapper.toBean(algoPassage);
			case AlgorithmeAppareil algoAppareil -> algorithmeAppareilBeanToAlgorithmeAppareilMapper.toBean(algoAppareil);
			case AlgorithmeCorpsJury algoCorpsJury -> algorithmeCorpsJuryBeanToAlgorithmeCorpsJuryMapper.toBean(algoCorpsJury);
			default -> null;
		};

		// The scoring method is converted only when one is present; otherwise the bean keeps
		// whatever method toBean gave it.
		if (algorithme.getMethodeNotation() != null) {
			MethodeNotationBean methodeNotationBean = methodeNotationBeanMapper.fromMethodeNotation(algorithme.getMethodeNotation());
			algorithmeBean.setMethodeNotation(methodeNotationBean);
		}

		return algorithmeBean;

	}



}
