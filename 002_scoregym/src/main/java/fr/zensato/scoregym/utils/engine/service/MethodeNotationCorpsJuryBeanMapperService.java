/*
 * Converts a jury-body scoring method into its engine bean. The injected mapper produces the bean,
 * then each algorithm is converted through AlgorithmeMapperService, which also converts that
 * algorithm's own scoring method. The results are put in the bean's list in the same order.
 */
package fr.zensato.scoregym.utils.engine.service;

import fr.zensato.engine.model.MethodeNotationCorpsJuryBean;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;
import fr.zensato.scoregym.utils.engine.mapper.MethodeNotationCorpsJuryMapper;

import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class MethodeNotationCorpsJuryBeanMapperService {

	
	@Autowired
	MethodeNotationCorpsJuryMapper methodeNotationCorpsJuryBeanToMethodeNotationCorpsJuryMapper;
	
	@Autowired
	AlgorithmeMapperService algorithmeBeanMapper;
	
	
	public MethodeNotationCorpsJuryBean fromMethodeNotationCorpsJury(MethodeNotationCorpsJury methode) {
		
		MethodeNotationCorpsJuryBean meth = methodeNotationCorpsJuryBeanToMethodeNotationCorpsJuryMapper.toBean(methode);

		// The list is replaced only when it has elements. The method dereferences methode, so the
		// argument must not be null.
		if(methode.getAlgorithmes() != null && !CollectionUtils.isEmpty(methode.getAlgorithmes())) {
			meth.setAlgorithmes(methode.getAlgorithmes().stream().map(m -> algorithmeBeanMapper.fromAlgorithme(m)).collect(Collectors.toList()));
		}
		
		return meth;
		
	}
	
}
