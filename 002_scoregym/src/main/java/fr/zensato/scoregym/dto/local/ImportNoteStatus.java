/*
 * Carries an import status and, optionally, the list of category errors to return as JSON; a null
 * error list is dropped from the output.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.ImportStatus;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** Etat d'import de notes */
@Getter
@Setter
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ImportNoteStatus {

	@JsonProperty("importStatus")
	private ImportStatus importStatus;
	
	@JsonProperty("categoryError")
	private List<String> categoryError;

	public ImportNoteStatus(ImportStatus imp, List<String> categError) {
		importStatus = imp;
		categoryError = categError;
	}

	/**
	 * Leaves categoryError null, so only importStatus is serialized.
	 */
	public ImportNoteStatus(ImportStatus imp) {
		importStatus = imp;
	}
}
