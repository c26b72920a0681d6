/*
 * Reads every club stored in the local database through the inherited club repository.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.model.Club;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ClubBusiness extends AbstractServerBusiness {

	public List<Club> findAllLocal(){
		return clubRepository.findAll();
	}
}
