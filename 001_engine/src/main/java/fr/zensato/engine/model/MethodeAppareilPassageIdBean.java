package fr.zensato.engine.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Identifier of MethodeAppareilPassageBean, holding only the method's position among its apparatus
 * methods.
 */
@NoArgsConstructor
@AllArgsConstructor
public class MethodeAppareilPassageIdBean implements Serializable {

    /**
     * DP independant de la version
     */
    private static final long serialVersionUID = 986159025177262409L;

    /**
     * Position de la methode parmi les methodes de l'appareil
     */
    @Getter
    @Setter
    private Integer position;
}
