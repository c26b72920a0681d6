package fr.zensato.scoregym.config;

import org.springdoc.core.models.GroupedOpenApi;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SwaggerConfig {

	@Bean
	public GroupedOpenApi baseOpenAPI() {
		// The group lists only controllers in this package whose paths fall under /api/synchro/.
		return GroupedOpenApi.builder().group("scoreGym").displayName("scoreGym")
				.packagesToScan("fr.zensato.scoregym.controller").pathsToMatch("/api/synchro/**").build();
	}
}
