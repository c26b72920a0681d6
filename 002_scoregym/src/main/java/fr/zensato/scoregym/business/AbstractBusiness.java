/*
 * Gives every business service one place to receive the Spring-injected exception factory, startup
 * arguments and repositories it needs, so that a subclass reads them as inherited fields and
 * declares none of its own. Injection is by field, so these fields are filled only when Spring
 * creates the subclass as a bean. An instance built with new keeps every one of them null. The
 * class has no methods, and it holds no state beyond these references.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.exception.ExceptionFactory;
import fr.zensato.scoregym.repository.ActeurRepository;
import fr.zensato.scoregym.repository.AppareilRepository;
import fr.zensato.scoregym.repository.CategorieRepository;
import fr.zensato.scoregym.repository.ClubRepository;
import fr.zensato.scoregym.repository.CorpsRepository;
import fr.zensato.scoregym.repository.CorpsTypeRepository;
import fr.zensato.scoregym.repository.DisciplineRepository;
import fr.zensato.scoregym.repository.DossardRepository;
import fr.zensato.scoregym.repository.EngagementEnsembleRepository;
import fr.zensato.scoregym.repository.EngagementEquipeRepository;
import fr.zensato.scoregym.repository.EngagementIndividuelRepository;
import fr.zensato.scoregym.repository.EvenementRepository;
import fr.zensato.scoregym.repository.LicenceRepository;
import fr.zensato.scoregym.repository.NationaliteRepository;
import fr.zensato.scoregym.repository.ParametrageAppareilRepository;
import fr.zensato.scoregym.repository.RegionRepository;
import fr.zensato.scoregym.repository.RegroupementAppareilRepository;
import fr.zensato.scoregym.repository.TableCorrespondanceRepository;
import fr.zensato.scoregym.repository.TemplateFeuilleMatchRepository;
import fr.zensato.scoregym.repository.methodenotation.AlgorithmeRepository;
import fr.zensato.scoregym.repository.methodenotation.MethodeAppareilPassageRepository;
import fr.zensato.scoregym.repository.methodenotation.MethodeEcartRepository;
import fr.zensato.scoregym.repository.methodenotation.MethodeNotationCorpsOrdreRepository;
import fr.zensato.scoregym.repository.methodenotation.MethodeNotationRepository;
import fr.zensato.scoregym.repository.note.NoteAppareilRepository;
import fr.zensato.scoregym.repository.note.NoteCorpsRepository;
import fr.zensato.scoregym.repository.note.NoteJugeRepository;
import fr.zensato.scoregym.repository.note.NotePassageRepository;
import fr.zensato.scoregym.repository.note.NoteRepository;
import fr.zensato.scoregym.repository.ordo.FeuilleDeMatchRepository;
import fr.zensato.scoregym.repository.ordo.OrganigrammeRepository;
import fr.zensato.scoregym.repository.ordo.ParticipantRepository;
import fr.zensato.scoregym.repository.ordo.PassageRepository;
import fr.zensato.scoregym.repository.ordo.PlateauRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;

public class AbstractBusiness {

	/**
	 * Builds the business and technical exceptions that subclasses throw, each one from a message
	 * key such as the one used when authentication fails.
	 */
	@Autowired
	protected ExceptionFactory exceptionFactory;

	/**
	 * Command-line arguments the application was started with. Like several repositories below,
	 * this field is package-private, so only subclasses in this same package can read it.
	 */
	@Autowired
	ApplicationArguments args;

	@Autowired
	protected AlgorithmeRepository algorithmeRepository;

	@Autowired
	protected ActeurRepository acteurRepository;

	@Autowired
	protected ClubRepository clubRepository;

	@Autowired
	protected AppareilRepository appareilRepository;

	@Autowired
	protected CategorieRepository categorieRepository;

	@Autowired
	protected CorpsRepository corpsRepository;

	@Autowired
	protected CorpsTypeRepository corpsTypeRepository;

	@Autowired
	protected DisciplineRepository disciplineRepository;

	@Autowired
	protected EvenementRepository evenementRepository;

	@Autowired
	protected MethodeNotationCorpsOrdreRepository methodeNotationCorpsOrdreRepository;

	@Autowired
	protected MethodeAppareilPassageRepository methodeAppareilPassageRepository;

	@Autowired
	protected MethodeNotationRepository methodeNotationRepository;

	@Autowired
	protected OrganigrammeRepository organigrammeRepository;

	/**
	 * Package-private, like the plateau, nationalite, licence, dossard, region and template
	 * repositories. Subclasses outside fr.zensato.scoregym.business cannot see them, while the
	 * protected fields are visible to them.
	 */
	@Autowired
	ParametrageAppareilRepository parametrageAppareilRepository;

	@Autowired
	PlateauRepository plateauRepository;

	@Autowired
	protected PassageRepository passageRepository;

	@Autowired
	protected ParticipantRepository participantRepository;

	/**
	 * The three engagement repositories are held under shorter names: indivRepository for
	 * individual engagements, ensembleRepository for ensemble engagements and equipeRepository for
	 * team engagements.
	 */
	@Autowired
	protected EngagementIndividuelRepository indivRepository;

	@Autowired
	protected EngagementEnsembleRepository ensembleRepository;

	@Autowired
	protected EngagementEquipeRepository equipeRepository;

	/**
	 * First of the note package repositories. The NoteJuge, NoteAppareil, NotePassage and
	 * NoteCorps repositories are spread among the fields below.
	 */
	@Autowired
	protected NoteRepository noteRepository;

	@Autowired
	protected NoteJugeRepository noteJugeRepository;

	@Autowired
	protected NoteAppareilRepository noteAppareilRepository;

	@Autowired
	protected MethodeEcartRepository methodeEcartRepository;

	@Autowired
	NationaliteRepository nationaliteRepository;

	@Autowired
	LicenceRepository licenceRepository;

	@Autowired
	DossardRepository dossardRepository;

	@Autowired
	RegionRepository regionRepository;

	/**
	 * The match-sheet repository from the ordo package, read by subclasses as feuillesRepository.
	 * Its template counterpart, templateRepository, is package-private.
	 */
	@Autowired
	protected FeuilleDeMatchRepository feuillesRepository;

	@Autowired
	TemplateFeuilleMatchRepository templateRepository;

	@Autowired
	protected TableCorrespondanceRepository tableCorrespondanceRepository;

	@Autowired
	protected NotePassageRepository notePassageRepository;

	@Autowired
	protected NoteCorpsRepository noteCorpsRepository;

	@Autowired
	protected RegroupementAppareilRepository regroupementAppareilRepository;

}
