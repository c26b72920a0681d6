/*
 * Builds the application's only DataSource as a router over two pools made from the same Spring
 * datasource properties, with the main pool as the default target.
 */
package fr.zensato.scoregym.config;

import fr.zensato.scoregym.constantes.Constantes;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * La source de données est la source de routage : la base principale par défaut, la base de
 * simulation (pgsql.simulation.database, sur le même serveur) quand le mode simulation est actif.
 */
@Configuration
public class DataSourceConfig {

    @Bean
    public DataSource dataSource(DataSourceProperties properties, Environment env) {
        DataSource main = properties.initializeDataSourceBuilder().build();
        // The simulation pool copies the main settings and replaces only the URL, built from the
        // pgsql.backup host and port and the simulation database name; a missing property appears
        // as "null" in that URL.
        DataSource simulation = properties.initializeDataSourceBuilder()
                .url(String.format("jdbc:postgresql://%s:%s/%s", env.getProperty("pgsql.backup.host"),
                        env.getProperty("pgsql.backup.port"), env.getProperty("pgsql.simulation.database")))
                .build();
        CustomRoutingDataSource routing = new CustomRoutingDataSource();
        // The map keys are the mode constants that the routing data source looks up; Map.of
        // refuses null keys and values.
        routing.setTargetDataSources(Map.of(Constantes.DATASOURCE_MODE_MAIN, main,
                Constantes.DATASOURCE_MODE_SIMULATION, simulation));
        routing.setDefaultTargetDataSource(main);
        return routing;
    }
}
