/*
 * Named ecart method that holds its EcartBean entries and the corps-jury algorithms that refer to
 * it.
 */
package fr.zensato.engine.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class MethodeEcartBean {

    @Getter
    @Setter
    private Long id;

    @Getter
    @Setter
    private String libelle;

    @Getter
    @Setter
    private List<EcartBean> ecarts;

    @Getter
    @Setter
    private List<AlgorithmeCorpsJuryBean> listAlgos;

    /**
     * Sets only the id; libelle and both lists stay null.
     */
    public MethodeEcartBean(Long id) {
        this.id = id;
    }

}
