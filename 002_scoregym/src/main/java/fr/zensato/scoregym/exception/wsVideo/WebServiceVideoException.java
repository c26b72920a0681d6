/*
 * Groups several GenericException instances under one video web service exception; the constructor
 * starts with an empty mutable list so callers can add to it directly.
 */
package fr.zensato.scoregym.exception.wsVideo;

import fr.zensato.engine.exception.GenericException;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class WebServiceVideoException extends GenericException{
	
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 8533051194775943962L;

	@Getter
    @Setter
    private List<GenericException> listException;
    
    public WebServiceVideoException(){
        setListException(new ArrayList<GenericException>());
    }

}
