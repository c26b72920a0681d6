/*
 * Converts a passage entry between entity and bean. Position is copied directly and the nested id
 * goes through the id mapper, so a null id stays null and a present one keeps only its position.
 * Both directions return null for null input and build a fresh object on each call.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeAppareilPassageBean;
import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MethodeAppareilPassageMapperImpl implements MethodeAppareilPassageMapper {

    /**
     * Spring sets this field after construction; an instance built with new keeps the id mapper's
     * INSTANCE.
     */
    @Autowired
    private MethodeAppareilPassageIdMapper methodeAppareilPassageIdMapper = MethodeAppareilPassageIdMapper.INSTANCE;

    @Override
    public MethodeAppareilPassageBean toBean(MethodeAppareilPassage target) {
        if (target == null) {
            return null;
        }

        MethodeAppareilPassageBean methodeAppareilPassageBean = new MethodeAppareilPassageBean();

        methodeAppareilPassageBean.setPosition(target.getPosition());
        // Delegating the id keeps its rules, such as the ignored parent links, in the id mapper
        // alone.
        methodeAppareilPassageBean.setId(methodeAppareilPassageIdMapper.toBean(target.getId()));

        return methodeAppareilPassageBean;
    }

    @Override
    public MethodeAppareilPassage toEntity(MethodeAppareilPassageBean source) {
        if (source == null) {
            return null;
        }

        MethodeAppareilPassage methodeAppareilPassage = new MethodeAppareilPassage();

        methodeAppareilPassage.setPosition(source.getPosition());
        // Under the id mapper's ignore rules, the rebuilt id holds only its position and no links
        // to parent methods.
        methodeAppareilPassage.setId(methodeAppareilPassageIdMapper.toEntity(source.getId()));

        return methodeAppareilPassage;
    }
}
