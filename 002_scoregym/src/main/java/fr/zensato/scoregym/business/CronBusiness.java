/*
 * Runs two scheduled jobs, and only under the prod profile. The first dumps the database with
 * pg_dump into the local backups folder, keeping at most pgsql.backup.nb files. After a successful
 * dump it copies the new file into a folder configured in backup_bdd.properties and applies the
 * same limit there. The second job triggers live synchronisation at its own interval. The backup
 * and the copy share the same dateString, so the copy finds the exact file that was just written.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.business.synchro.live.SynchroLiveBusiness;
import fr.zensato.scoregym.model.backup.StreamGobbler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.Executors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Profile("prod")
@Slf4j
public class CronBusiness {

	@Autowired
	Environment env;

	@Autowired
	SynchroLiveBusiness synchroLiveBusiness;

	Logger logger = LoggerFactory.getLogger(CronBusiness.class);
	/**
	 * Seconds are always written as "00", so a run at 14:37 produces the suffix "_143700". Two
	 * runs within the same minute would produce the same filename.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmm00");

	private static final String SAVE_FAILED = "Attention : sauvegarde automatique échouée.";
	private static final String SAVE_SUCCEED = "Sauvegarde automatique dans le fichier ";
	private static final String COPY_FAILED = "Attention : copie du fichier de sauvegarde échouée.";
	private static final String COPY_SUCCEED = "Copie du fichier de sauvegarde dans le dossier ";

	/**
	 * With a fixed delay, each run starts one delay after the previous run has finished. The first
	 * run starts 10 seconds after startup.
	 */
	@Scheduled(fixedDelayString = "${pgsql.backup.delay}", initialDelay = 10000)
	public void backupBDD()  {
		String host = env.getProperty("pgsql.backup.host");
		String port = env.getProperty("pgsql.backup.port");
		String database = env.getProperty("pgsql.backup.database");
		String username = env.getProperty("spring.datasource.username");
		String dateString = format.format(new Date());
		String filename = "backups\\scoregym_" + dateString + ".bak";
		String nbProp = env.getProperty("pgsql.backup.nb");
		// If pgsql.backup.nb is missing or not a number, Integer.valueOf throws before any file is
		// touched.
		Integer nb = Integer.valueOf(nbProp);

		File backupFolder = new File("backups");
		BackupFileFilter filter = new BackupFileFilter();
		File[] files = backupFolder.listFiles(filter);

		// listFiles returns null when the backups folder is missing, and rotation is then skipped.
		// One extra file is deleted to make room for the new dump. For example, with nb=5 and 7
		// files present, 3 are deleted, leaving 4 plus the new one.
		if(files != null) {
			if (files.length >= nb) {
				int nbToDelete = (files.length - nb) + 1;
				for (int i = 0; i < nbToDelete; i++) {
					deleteOldestFile(backupFolder);
				}
			}
		}

		List<String> command = new ArrayList<>();
		command.add("postgresql-16.1.1\\pgsql\\bin\\pg_dump.exe");
		command.add("-h");
		command.add(host);
		command.add("-p");
		command.add(port);
		command.add("-U");
		command.add(username);
		// -F c selects pg_dump's custom archive format, -c adds clean (drop) statements, -b
		// includes large objects and -f names the output file. Relative paths resolve against the
		// working directory set below.
		command.add("-F");
		command.add("c");
		command.add("-c");
		command.add("-b");
		command.add("-f");
		command.add(filename);
		command.add(database);

		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(new File(System.getProperty("user.dir")));
		try {
			Process process = builder.start();
			// The process output is consumed on its own thread and logged line by line, while this
			// thread waits in waitFor.
			StreamGobbler streamGobbler = new StreamGobbler(process.getInputStream(), log::info);
			Executors.newSingleThreadExecutor().submit(streamGobbler);
			int exitCode = process.waitFor();
			if (0 == exitCode) {
				log.info(SAVE_SUCCEED + filename + ".");
				copyBackup(dateString);
			} else {
				log.error(SAVE_FAILED);
			}
		} catch (IOException | InterruptedException e) {
			log.error(SAVE_FAILED, e);
			Thread.currentThread().interrupt();
		}
	}

	private class BackupFileFilter implements FilenameFilter{
		@Override
		public boolean accept(File dir, String name) {
			// matches() must match the whole name. So "scoregym_x.bak" is accepted, while
			// "old_scoregym.bak" and "scoregym.bak.tmp" are not.
			return name.matches("scoregym.*\\.bak");
		}
	}

	/**
	 * Lists the folder again on each call, so repeated calls remove successive oldest files. Since
	 * after() is strict, the first file listed wins a tie on lastModified.
	 */
	private void deleteOldestFile(File backupFolder){
		BackupFileFilter filter = new BackupFileFilter();
		File[] files = backupFolder.listFiles(filter);
		Date minDate = null;
		File toBeDeleted = null;
		for (File f : files) {
			if(minDate == null || minDate.after(new Date(f.lastModified()))) {
				minDate = new Date(f.lastModified());
				toBeDeleted = f;
			}
		}
		if(toBeDeleted != null) {
			try {
				Files.delete(toBeDeleted.toPath());
			} catch (IOException e) {
				log.error(e.getMessage());
			}
		}
	}

	private void copyBackup(String dateString) throws IOException {
		try {
			String nbProp = env.getProperty("pgsql.backup.nb");
			Integer nb = Integer.valueOf(nbProp);
			InputStream inputStream = new FileInputStream("backup_bdd.properties");
			if (inputStream != null) {
				Properties props = loadProperties(inputStream);
				String scoregymfilename = "." + File.separator + "backups/scoregym_" + dateString + ".bak";
				// backup.filename holds the target folder. When it is absent or empty, nothing is
				// copied. When backup_bdd.properties itself is missing, the FileNotFoundException
				// is logged.
				String userFilename = props.getProperty("backup.filename");
				if (userFilename != null && !userFilename.isEmpty()) {
					File folder = new File(props.getProperty("backup.filename"));
					BackupFileFilter filter = new BackupFileFilter();
					File[] files = folder.listFiles(filter);
					if (files != null) {
						if (files.length >= nb) {
							int nbToDelete = (files.length - nb) + 1;
							for (int i = 0; i < nbToDelete; i++) {
								deleteOldestFile(folder);
							}
						}
					}
					userFilename = userFilename + File.separator + "scoregym_" + dateString + ".bak";
					File source = new File(Paths.get(scoregymfilename).toString());
					File dest = new File(userFilename);
					try {
						// Files.copy without options throws when the destination already exists,
						// and that failure is only logged.
						Files.copy(source.toPath(), dest.toPath());
						log.info(COPY_SUCCEED + userFilename + ".");
					} catch (IOException e) {
						log.error(COPY_FAILED, e);
						Thread.currentThread().interrupt();
					}
				}
			}
			inputStream.close();
		}
		catch (FileNotFoundException e){
			log.error(COPY_FAILED, e);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Delegates to SynchroLiveBusiness on an independent fixed delay, also starting 10 seconds
	 * after startup.
	 */
	@Scheduled(fixedDelayString = "${live.synchro.frequency}", initialDelay = 10000)
	public void synchroLive() {
		synchroLiveBusiness.synchroLive();
	}

	private Properties loadProperties(InputStream inputStream) throws IOException {
		Properties props = new Properties();
		Scanner in = new Scanner(inputStream);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while(in.hasNext()){
			out.write(StringEscapeUtils.escapeJava(in.nextLine().replace("\\", File.separator)).getBytes());
			out.write("\n".getBytes());
		}
		in.close();
		InputStream is = new ByteArrayInputStream(out.toByteArray());
		props.load(is);
		return props;
	}
}
