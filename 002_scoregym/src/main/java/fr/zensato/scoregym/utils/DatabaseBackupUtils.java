/*
 * Runs PostgreSQL pg_dump and pg_restore as external processes. One dumps the configured database
 * into the backups folder, the other restores a dump into the simulation database. Connection
 * settings are read from the Spring Environment on each call. Both commands are built as argument
 * lists and handed to executeCommand, which starts the process, drains its error stream on a
 * separate thread and reports success only when the exit code is 0. Backslash paths and the .exe
 * suffix target Windows installations.
 */
package fr.zensato.scoregym.utils;

import fr.zensato.scoregym.model.backup.StreamGobbler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * Utilitaire pour la gestion des sauvegardes de la base de données
 *
 */
@Slf4j
@Service
public class DatabaseBackupUtils {

    @Autowired
    private Environment env;

	private static final String SAVE_FAILED = "Attention : sauvegarde automatique échouée.";

	private static final String SAVE_SUCCEED = "Sauvegarde automatique dans le fichier ";
	private static final String RESTORE_FAILED = "Restauration echec.";

	private static final String RESTORE_SUCCEED = "Restauration succés ";

	private static final String DELETE_FILE_FAILED = "Attention: impossible de supprimé l'ancien backup pour la simulation";


	/**
     * Lancement du script de backup postgres
     * @param filename nom du fichier de sauvegarde
     * @return boolean : true s'il n'y a pas d'erreur
     */
    public boolean backup(String filename) {

		String host = env.getProperty("pgsql.backup.host");
		String port = env.getProperty("pgsql.backup.port");
		String username = env.getProperty("spring.datasource.username");
		String database = env.getProperty("pgsql.backup.database");
		String pathPG = env.getProperty("pgsql.path");

		// The path is relative to the process working directory, which executeCommand sets to
		// user.dir.
		String fullPathString = String.format("backups\\%s",filename);
		Path fullPathFile = Paths.get(fullPathString);
		try {
			// Any earlier dump with the same name is removed first. If that fails, the method
			// returns false without running pg_dump.
			Files.deleteIfExists(fullPathFile);
		} catch (IOException e1) {
			log.error(DELETE_FILE_FAILED);
			return false;
		}

        List<String> command = new ArrayList<>();

        command.add(pathPG + "\\pg_dump.exe");
        command.add("-h");
        command.add(host);
		command.add("-p");
		command.add(port);
        command.add("-U");
        command.add(username);
        // -F c selects the custom archive format that pg_restore reads. -c with --if-exists adds
        // DROP IF EXISTS statements, and -b includes large objects.
        command.add("-F");
        command.add("c");
        command.add("-c");
        command.add("--if-exists");
        command.add("-b");
		command.add("-f");
		command.add(fullPathString);
        command.add(database);

        return executeCommand(command, filename, SAVE_SUCCEED, SAVE_FAILED);
	}


	/**
     * Lancement du script de restauration
     * @param filename nom du fichier de sauvegarde
     * @return boolean : true s'il n'y a pas d'erreur
     */
    public boolean restore(String filename) {

		String host = env.getProperty("pgsql.backup.host");
		String port = env.getProperty("pgsql.backup.port");
		String username = env.getProperty("spring.datasource.username");
		// The restore goes into the simulation database, not the one that backup dumps.
		String database = env.getProperty("pgsql.simulation.database");
		String pathPG = env.getProperty("pgsql.path");

		String fullPathString = String.format("backups\\%s",filename);

        List<String> command = new ArrayList<>();

        command.add(pathPG + "\\pg_restore.exe");
		// -c drops existing objects before recreating them.
		command.add("-c");
        command.add("-h");
        command.add(host);
		command.add("-p");
		command.add(port);
        command.add("-U");
        command.add(username);
		command.add("-d");
		command.add(database);
		command.add(fullPathString);

        return  executeCommand(command, filename, RESTORE_SUCCEED, RESTORE_FAILED);
    }

    /**
     * Execution de la commande
     * @param command Liste la commande à executer
     * @param filename nom du fichier de sauvegarde
	 * @param success message dans le log en cas de réussite
	 * @param error message dans le log en cas échec
     * @return boolean : true s'il n'y a pas d'erreur
     */
	private boolean executeCommand(List<String> command, String filename, String success, String error) {

		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(new File(System.getProperty("user.dir")));

		Process process = null;
		boolean status = false;
		try {
			process = builder.start();
			// stderr is handed to StreamGobbler with System.err::println as its consumer, and it
			// runs on a single-thread executor while this thread waits. stdout is not read.
			StreamGobbler streamGobbler = new StreamGobbler(process.getErrorStream(), System.err::println);
			ExecutorService service = Executors.newSingleThreadExecutor();
			service.submit(streamGobbler);

			// Wait the end of the process
			int exitCode = process.waitFor();

			// Check return value
			if( exitCode == 0) {
				log.info(success + filename + '.');
				status = true;
			} else {
				log.error(error);
			}

			service.shutdown();
		} catch (IOException | InterruptedException e) {
			log.error(error, e);
			Thread.currentThread().interrupt();
		}

		// Returns false unless the process started and exited with code 0; either caught exception
		// leaves it false.
		return status;
    }

}
