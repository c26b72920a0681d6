/*
 * Holds three integer lists, stab, pen and normal. Each starts empty, so a fresh instance writes
 * them as [], and setting one to null drops that key from the JSON.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(Include.NON_NULL)
public class PlageValeursNotesElementDto {

	@JsonProperty("stab")
	private List<Integer> stab = new ArrayList<>();

	@JsonProperty("pen")
	private List<Integer> pen = new ArrayList<>();

	@JsonProperty("normal")
	private List<Integer> normal = new ArrayList<>();

}
