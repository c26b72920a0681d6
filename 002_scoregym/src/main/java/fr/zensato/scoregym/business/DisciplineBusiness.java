/*
 * Reads disciplines either from a remote server, through the inherited RestTemplate, connection
 * settings and request entity, or from the local repository, and maps both DTO kinds to Discipline
 * entities. The three local lookups throw the TechnicException built for "error.discipline.null"
 * when nothing matches, and otherwise wrap each entity in a DisciplineDto.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.dto.distant.DisciplineDto;
import fr.zensato.scoregym.dto.local.DisciplineLocalDto;
import fr.zensato.scoregym.model.Discipline;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class DisciplineBusiness extends AbstractServerBusiness {


    public ResponseEntity<DisciplineDto[]> findAllWeb() {
        String URL = super.protocol + "://" + super.host + ":" + super.port + "/api/disciplines";
        // Only the remote body is kept; the returned response always carries OK and none of the
        // remote headers.
        return new ResponseEntity<>(restTemplate.exchange(URL, HttpMethod.GET, entity, DisciplineDto[].class).getBody(), HttpStatus.OK);
    }

    public List<Discipline> findAllLocal() {
        return disciplineRepository.findAll();
    }

    /**
     * Copies only id, abbreviation and label into a new entity; every other field keeps the value
     * a new Discipline starts with.
     */
    public static Discipline disciplineFromLocalDto(DisciplineLocalDto disciplineDto) {
        Discipline discipline = new Discipline();
        discipline.setId(disciplineDto.getId());
        discipline.setAbreviation(disciplineDto.getAbreviation());
        discipline.setLibelle(disciplineDto.getLibelle());
        return discipline;
    }

    /**
     * Same three-field copy as the local-DTO mapper, taken from the remote DisciplineDto.
     */
    public static Discipline disciplineFromDto(DisciplineDto disciplineDto) {
        Discipline discipline = new Discipline();
        discipline.setId(disciplineDto.getId());
        discipline.setAbreviation(disciplineDto.getAbreviation());
        discipline.setLibelle(disciplineDto.getLibelle());
        return discipline;
    }

    /**
     * A partial match is not an error: ids 1, 2 and 3 with only 1 stored return one DTO; the
     * exception comes only when none of the ids exists.
     */
    public List<DisciplineDto> findByIds(List<Long> disciplineIdList) throws TechnicException {

        List<Discipline> disciplines = disciplineRepository.findByIdIn(disciplineIdList);

        if (CollectionUtils.isEmpty(disciplines)) {
            throw exceptionFactory.createTechniqueException("error.discipline.null");
        }

        return disciplines.stream().map(disc -> new DisciplineDto(disc)).collect(Collectors.toList());
    }

    public DisciplineDto findById(Long disciplineId) throws TechnicException {

        Optional<Discipline> disc = disciplineRepository.findById(disciplineId);

        if (!disc.isPresent()) {
            throw exceptionFactory.createTechniqueException("error.discipline.null");
        }

        return new DisciplineDto(disc.get());
    }

    /**
     * Codes are matched against the abbreviation column; as with findByIds, only a fully empty
     * result throws.
     */
    public List<DisciplineDto> findByCodes(List<String> disciplineCodeList) throws TechnicException {

        List<Discipline> disciplines = disciplineRepository.findByAbreviationIn(disciplineCodeList);

        if (CollectionUtils.isEmpty(disciplines)) {
            throw exceptionFactory.createTechniqueException("error.discipline.null");
        }

        return disciplines.stream().map(disc -> new DisciplineDto(disc)).collect(Collectors.toList());
    }

}
