/*
 * Model-level notation method holding alerts, a default passage method and appareil exceptions on
 * top of the base fields.
 */
package fr.zensato.engine.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MethodeNotationModeleBean extends MethodeNotationBean {
    private List<AlerteBean> alertes;
    private MethodeNotationPassageBean methodePassageDefaut;
    private List<ExceptionAppareilBean> listExceptionsAppareil;
}
