/*
 * One ecart entry: a value with min and max bounds, all nullable Doubles, grouped in lists by
 * MethodeEcartBean.
 */
package fr.zensato.engine.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class EcartBean {

    @Getter
    @Setter
    private Long id;

    @Getter
    @Setter
    private Double min;

    @Getter
    @Setter
    private Double max;

    @Getter
    @Setter
    private Double value;

}
