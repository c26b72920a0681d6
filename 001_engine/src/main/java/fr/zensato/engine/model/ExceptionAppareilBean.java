/*
 * Pairs an AppareilBean with a MethodeNotationAppareilBean under its own id; all three fields are
 * nullable references.
 */
package fr.zensato.engine.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class ExceptionAppareilBean {

    @Getter
    @Setter
    private Long id;

    @Getter
    @Setter
    private AppareilBean appareil;

    @Getter
    @Setter
    private MethodeNotationAppareilBean methodeNotationAppareil;
}
