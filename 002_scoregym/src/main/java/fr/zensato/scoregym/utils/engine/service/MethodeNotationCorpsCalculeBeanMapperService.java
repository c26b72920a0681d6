/*
 * Converts a calculated-body scoring method into its engine bean. The injected mapper builds the
 * base bean, then every algorithm in the method's list passes through
 * AlgorithmeMapperService.fromAlgorithme. The results replace the bean's list in the original
 * order.
 */
package fr.zensato.scoregym.utils.engine.service;

import fr.zensato.engine.model.MethodeNotationCorpsCalculeBean;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsCalcule;
import fr.zensato.scoregym.utils.engine.mapper.MethodeNotationCorpsCalculeMapper;

import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class MethodeNotationCorpsCalculeBeanMapperService {

	@Autowired
	MethodeNotationCorpsCalculeMapper methodeNotationCorpsCalculeBeanToMethodeNotationCorpsCalculeMapper;

	@Autowired
	AlgorithmeMapperService algorithmeBeanMapper;


	public MethodeNotationCorpsCalculeBean fromMethodeNotationCorpsCalcule(MethodeNotationCorpsCalcule methode) {

		MethodeNotationCorpsCalculeBean meth = methodeNotationCorpsCalculeBeanToMethodeNotationCorpsCalculeMapper.toBean(methode);

		// An empty or null list leaves the bean as the mapper returned it. A null methode would
		// fail here on getAlgorithmes.
		if(methode.getAlgorithmes() != null && !CollectionUtils.isEmpty(methode.getAlgorithmes())) {
			meth.setAlgorithmes(methode.getAlgorithmes().stream().map(m -> algorithmeBeanMapper.fromAlgorithme(m)).collect(Collectors.toList()));
		}

		return meth;

	}

}
