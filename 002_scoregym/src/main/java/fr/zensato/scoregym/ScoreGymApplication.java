/*
 * Starts the local competition server as a Spring Boot application with scheduled methods enabled;
 * scanning from fr.zensato picks up components of every package below it.
 */
package fr.zensato.scoregym;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Serveur local de compétition. Le moteur de notation (fr.zensato.engine) est dans le scan.
 */
@SpringBootApplication(scanBasePackages = "fr.zensato")
@EnableScheduling
public class ScoreGymApplication {

    public static void main(String[] args) {
        SpringApplication.run(ScoreGymApplication.class, args);
    }
}
