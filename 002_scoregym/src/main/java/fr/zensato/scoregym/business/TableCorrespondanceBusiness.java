/*
 * Reads correspondence tables through the inherited repository and converts a
 * TableCorrespondanceDto into a new TableCorrespondance entity with its items. Every public method
 * runs in a transaction that rolls back on any exception.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.dto.distant.TableCorrespondanceDto;
import fr.zensato.scoregym.dto.distant.TableCorrespondanceItemDto;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.TableCorrespondance;
import fr.zensato.scoregym.model.TableCorrespondanceItem;

import jakarta.transaction.Transactional;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
@Transactional(rollbackOn = Exception.class)
public class TableCorrespondanceBusiness extends AbstractBusiness {

    public List<TableCorrespondance> findAll() {
        return tableCorrespondanceRepository.findAll();
    }

    public List<TableCorrespondance> findByDisciplineId(final Long id) {
        return tableCorrespondanceRepository.findByDisciplineId(id);
    }

    /**
     * Each item points back to the table passed in, so that table must be the instance that will
     * hold the item list. An unknown appliance id leaves the item's appliance unset instead of
     * failing.
     */
    private TableCorrespondanceItem tableCorrespondanceItemFromDto(final TableCorrespondanceItemDto tableCorrespondanceItemDto,
            final TableCorrespondance tableCorrespondance) {
        TableCorrespondanceItem tableCorrespondanceItem = new TableCorrespondanceItem();
        Optional<Appareil> appareil = appareilRepository.findById(tableCorrespondanceItemDto.getAppareilId());
        if (appareil.isPresent()) {
            tableCorrespondanceItem.setAppareil(appareil.get());
        }

        tableCorrespondanceItem.setValeurCible(tableCorrespondanceItemDto.getValeurCible());
        tableCorrespondanceItem.setValeurMax(tableCorrespondanceItemDto.getValeurMax());
        tableCorrespondanceItem.setValeurMin(tableCorrespondanceItemDto.getValeurMin());
        tableCorrespondanceItem.setTable(tableCorrespondance);
        return tableCorrespondanceItem;
    }

    public TableCorrespondance loadTableCorrespondanceFromDto(final TableCorrespondanceDto tableCorrespondanceDto,
            final Evenement evenement) {
        TableCorrespondance tableCorrespondance = new TableCorrespondance();
        // Fields are copied only when the DTO has an id; with a null id, the caller gets an empty
        // entity, not null. The id itself is never copied onto the entity.
        if (tableCorrespondanceDto.getId() != null) {
            tableCorrespondance.setEvenement(evenement);
            tableCorrespondance.setDiscipline(DisciplineBusiness.disciplineFromDto(tableCorrespondanceDto.getDiscipline()));
            tableCorrespondance.setLibelle(tableCorrespondanceDto.getLibelle());
            tableCorrespondance.setIdFFG(tableCorrespondanceDto.getIdFFG());
            // Items are built one by one, and each one does its own appliance lookup.
            tableCorrespondance.setItems(tableCorrespondanceDto.getTable().stream()
                    .map(x -> tableCorrespondanceItemFromDto(x, tableCorrespondance)).collect(Collectors.toList()));
        }
        return tableCorrespondance;
    }
}
