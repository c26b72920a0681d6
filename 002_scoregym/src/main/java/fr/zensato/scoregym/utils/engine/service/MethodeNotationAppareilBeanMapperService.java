/*
 * Converts an apparatus scoring method into its engine bean. The injected mapper builds the bean
 * first, then each algorithm in the method's list is converted through AlgorithmeMapperService and
 * stored on the bean in the same order.
 */
package fr.zensato.scoregym.utils.engine.service;

import fr.zensato.engine.model.MethodeNotationAppareilBean;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationAppareil;
import fr.zensato.scoregym.utils.engine.mapper.MethodeNotationAppareilMapper;

import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class MethodeNotationAppareilBeanMapperService {

	@Autowired
	MethodeNotationAppareilMapper methodeNotationAppareilBeanToMethodeNotationAppareilMapper;

	@Autowired
	AlgorithmeMapperService algorithmeBeanMapper;


	public MethodeNotationAppareilBean fromMethodeNotationAppareil(MethodeNotationAppareil methode) {

		MethodeNotationAppareilBean meth = methodeNotationAppareilBeanToMethodeNotationAppareilMapper.toBean(methode);

		// A null or empty list skips this step and leaves the list as toBean produced it. methode
		// must be non-null because it is dereferenced here.
		if(methode.getAlgorithmes() != null && !CollectionUtils.isEmpty(methode.getAlgorithmes())) {
			meth.setAlgorithmes(methode.getAlgorithmes().stream().map(m -> algorithmeBeanMapper.fromAlgorithme(m)).collect(Collectors.toList()));
		}

		return meth;

	}

}
