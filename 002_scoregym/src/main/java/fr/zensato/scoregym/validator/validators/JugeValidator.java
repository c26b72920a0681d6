/*
 * Validates a judge configuration. Unless it is marked as the last configuration, required fields
 * must be present, and it must not clash with existing judge scheduling. checkConflict goes
 * through each body parameter. It finds the parameter's category, keeps only the subdivisions that
 * contain both the parameter's apparatus and that category, and queries OrdoJugeRepository for
 * each position and subdivision. A matching row is a conflict unless it belongs to the same
 * provisional engagement or, for a named engagement, the same actor.
 */
package fr.zensato.scoregym.validator.validators;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.scoregym.dto.distant.ordo.SubDivisionDto;
import fr.zensato.scoregym.dto.local.JugeDto;
import fr.zensato.scoregym.dto.local.JugeParamCorpsDto;
import fr.zensato.scoregym.dto.local.JugeParamCorpsPositionDto;
import fr.zensato.scoregym.enumeration.TypeEngagementJuge;
import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.ordo.OrdoJuge;
import fr.zensato.scoregym.repository.CategorieRepository;
import fr.zensato.scoregym.repository.ordojuge.OrdoJugeRepository;
import fr.zensato.scoregym.validator.genericvalidator.Validator;
import fr.zensato.scoregym.validator.genericvalidator.ValidatorUtil;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class JugeValidator implements Validator<JugeDto> {


	Logger logger = LoggerFactory.getLogger(JugeValidator.class);

	@Autowired
	private ExceptionFactory exceptionFactory;

	/**
	 * Used only by checkConflict, to load existing scheduling rows.
	 */
	@Autowired
	private OrdoJugeRepository ordoJugeRepository;
	
	/**
	 * Used only by checkConflict, to look up the category code for each parameter.
	 */
	@Autowired
	private CategorieRepository categorieRepository;
	

	@Override
	public void validate(JugeDto objectToValidate) throws BusinessException {

		// getLastConfig() is unboxed here, and when it is true every check is skipped, including
		// the conflict search.
		if(!objectToValidate.getLastConfig()) {
			if (ValidatorUtil.notNullObject.test(objectToValidate.getNom()).isInvalid()) {
				throw this.exceptionFactory.createBusinessException("validator.juge.lastname");
			}

			if (ValidatorUtil.notNullObject.test(objectToValidate.getDiscipline()).isInvalid()) {
				throw this.exceptionFactory.createBusinessException("validator.juge.discipline");
			}
			if (ValidatorUtil.notNullObject.test(objectToValidate.getEvenement()).isInvalid()) {
				throw this.exceptionFactory.createBusinessException("validator.juge.evenement");
			}
			if (ValidatorUtil.containsOneElement.test(objectToValidate.getAppareils()).isInvalid()) {
				throw this.exceptionFactory.createBusinessException("validator.juge.appareils");
			}
			if (ValidatorUtil.containsOneElement.test(objectToValidate.getParamCorps()).isInvalid()) {
				throw this.exceptionFactory.createBusinessException("validator.juge.corps");
			}
			// The conflict search runs last, after the judge's apparatus and body parameters are
			// known to be non-empty.
			if(checkConflict(objectToValidate)) {
				throw this.exceptionFactory.createBusinessException("validator.juge.conflit");
			}
		}


	}


	/*
	 * méthode permettant de vérifier si un juge n'est pas engagé plus d'une fois sur un même appareil, un même corps et une même catégorie
	 * 
	 */
	public boolean checkConflict(JugeDto confJugeDto) {
		
		
		//avec une seule subdivision, aucune vérification nécessaire.
		if(confJugeDto != null && confJugeDto.getSubDivisions()!=null && confJugeDto.getSubDivisions().size()>1) {



			//vérification paramètre par paramètre
			for(JugeParamCorpsDto param : confJugeDto.getParamCorps()) {
				
				//récupération de la catégorie de la configuration
				Optional<Categorie> cat = this.categorieRepository.findById(param.getIdCategorie());
				
				
				//récupération des subdivisions concernées
				List<Long> subdivIds = confJugeDto.getSubDivisions().stream().filter(checkSubdContainsAppareil(param.getIdAppareil()))
					.filter(checkSubdContainsCategorie(cat))
					.map(SubDivisionDto::getIdFFG)
					.collect(Collectors.toList());

				// Every position of the parameter is paired with every selected subdivision. The
				// first conflict returns true at once, so no later pairs are queried.
				for(JugeParamCorpsPositionDto paramPos : param.getJugeParamCorpsPosition()) {

					for(Long s :subdivIds) {
						logger.info("S"+s+" / A"+param.getIdAppareil()+" / C" +paramPos.getCorps().getId()+" / J"+paramPos.getPosition().intValue() );
						// regroupementOrdre is passed as null when it is absent. Otherwise it is
						// narrowed to an int along with the position.
						List<OrdoJuge> ordoJuges = this.ordoJugeRepository.findBySubDivIdAppareilIdMethodeCorpsIdPositionJuge(s, param.getIdAppareil(),paramPos.getCorps().getId(), paramPos.getPosition().intValue(), param.getRegroupementOrdre() != null ? param.getRegroupementOrdre().intValue() : null);

						// A pair counts as a conflict by default. The flag is cleared only when
						// the query returns no rows or when some row matches the configuration's
						// engagement.
						boolean conflictRiskFound = true;

						if (!CollectionUtils.isEmpty(ordoJuges)) {

							// A matching row clears the flag, and later rows that do not match
							// never set it back. For example, with two rows where only one carries
							// the same provisional engagement id, the result is no conflict.
							for (OrdoJuge ordoJuge : ordoJuges) {
								// Without an engagement, or with an empty ordoJugeDtoList, any
								// existing row is an immediate conflict.
								if (confJugeDto.getEngagement() != null && !confJugeDto.getEngagement().getOrdoJugeDtoList().isEmpty()) {
									if(TypeEngagementJuge.PREVISIONNEL.equals(confJugeDto.getEngagement().getTypeEngagment())) {
										logger.debug("juge prévisionnel associé à l'engagement "+confJugeDto.getEngagement().getEngagementId() );
										// For a provisional engagement, the row must be linked to
										// the same engagement id.
										if (ordoJuge.getEngPrev() != null && ordoJuge.getEngPrev().getId().equals(confJugeDto.getEngagement().getEngagementId())) {
											conflictRiskFound = false;
										} else {
											logger.debug("ordonnancement en conflit associé à un autre engagement");
										}

									}else if(TypeEngagementJuge.NOMINATIF.equals(confJugeDto.getEngagement().getTypeEngagment()) && confJugeDto.getActeurId() != null && ordoJuge.getActeurId() != null) {
										// For a named engagement, both actor ids must be present
										// and equal. For any other engagement type the flag stays
										// set, so a row counts as a conflict.
										if (ordoJuge.getActeurId().equals(confJugeDto.getActeurId())) {
											conflictRiskFound = false;
										}
									}
									logger.debug(" ordoJuge "+ ordoJuge.toString() );
								} else {
									logger.debug("pas d'engagement ou ordonnancement associé au juge, mais ordonnancement en conflit existant");
									return true;
								}
							}
						}else {
							logger.debug(" pas d'ordojuge correspondant ");
							// No existing scheduling for this subdivision, apparatus, body and
							// position means nothing can clash.
							conflictRiskFound = false;
						}

						if(conflictRiskFound) {
							logger.info(" la configuration rentre en conflit avec l'un des ordonnancements "+ordoJuges.toString());
							return true;
						}
					}

				}

			}
		}
		// Reached when there is no configuration, when there are too few subdivisions, or when
		// every pair has been cleared.
		return false;
	}


	/**
	 * Returns true only when the Optional holds a category with a non-null code that appears among
	 * the subdivision's category codes. An empty Optional selects no subdivision, so that
	 * parameter leads to no queries.
	 */
	private Predicate<SubDivisionDto> checkSubdContainsCategorie(Optional<Categorie> catOpt) {
		return s -> {
			List<String> catIds = s.getCategories().stream().map(c -> c.getCode()).collect(Collectors.toList());
			if(catOpt.isPresent()) {
				Categorie cat = catOpt.get();
				if(cat != null && cat.getCode() != null) {
					return catIds.contains(cat.getCode());
				}
			}
			return false;
		};
	}
	

	/**
	 * Apparatus ids are compared with List.contains, which uses Long.equals, so ids match by value
	 * and not by reference.
	 */
	private Predicate<SubDivisionDto> checkSubdContainsAppareil(Long appId) {
		return s -> {
			List<Long> apIds = s.getAppareils().stream().map(a -> a.getId()).collect(Collectors.toList());
			return apIds.contains(appId);
		};
	}

}
