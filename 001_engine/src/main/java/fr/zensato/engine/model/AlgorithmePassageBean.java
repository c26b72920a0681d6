/*
 * Passage algorithm variant that adds one nullable starting-penalty flag to the AlgorithmeBean
 * fields.
 */
package fr.zensato.engine.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class AlgorithmePassageBean extends AlgorithmeBean {

    /**
     * Pénalité de départ
     */
    @Getter
    @Setter
    private Boolean isPenaliteDepart;
}
