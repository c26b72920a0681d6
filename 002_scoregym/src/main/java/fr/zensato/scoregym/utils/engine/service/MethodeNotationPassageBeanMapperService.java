/*
 * Converts a passage scoring method into its engine bean. The injected mapper builds the bean,
 * then each algorithm in the method's list is mapped through AlgorithmeMapperService. The list
 * that results takes the place of the bean's own.
 */
package fr.zensato.scoregym.utils.engine.service;

import fr.zensato.engine.model.MethodeNotationPassageBean;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationPassage;
import fr.zensato.scoregym.utils.engine.mapper.MethodeNotationPassageMapper;

import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class MethodeNotationPassageBeanMapperService {

	@Autowired
	MethodeNotationPassageMapper methodeNotationPassageBeanToMethodeNotationPassageMapper;
	
	@Autowired
	AlgorithmeMapperService algorithmeBeanMapper;
	
	public MethodeNotationPassageBean fromMethodeNotationPassage(MethodeNotationPassage methode) {
		
		MethodeNotationPassageBean meth = methodeNotationPassageBeanToMethodeNotationPassageMapper.toBean(methode);

		// A null or empty list keeps the bean's list as toBean produced it. methode must be
		// non-null because getAlgorithmes is called on it.
		if(methode.getAlgorithmes() != null && !CollectionUtils.isEmpty(methode.getAlgorithmes())) {
			meth.setAlgorithmes(methode.getAlgorithmes().stream().map(m -> algorithmeBeanMapper.fromAlgorithme(m)).collect(Collectors.toList()));
		}
		
		return meth;
		
	}
	
}
