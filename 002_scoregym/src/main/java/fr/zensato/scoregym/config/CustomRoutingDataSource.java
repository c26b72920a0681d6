/*
 * Picks the target data source on each connection lookup from the datasource.mode system property,
 * read at call time rather than once at startup.
 */
package fr.zensato.scoregym.config;

import fr.zensato.scoregym.constantes.Constantes;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class CustomRoutingDataSource extends AbstractRoutingDataSource {
	@Override
	protected Object determineCurrentLookupKey() {
		String dataSourceMode = System.getProperty(Constantes.DATASOURCE_MODE_KEY);
		// Any non-empty value, whatever its content, selects simulation.
		if (dataSourceMode != null && !dataSourceMode.isEmpty()) {
			return Constantes.DATASOURCE_MODE_SIMULATION;
		} else {
			return Constantes.DATASOURCE_MODE_MAIN;
		}
	}
}
