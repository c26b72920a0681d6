/*
 * Drains an input stream line by line into a consumer; run on its own thread, it keeps reading a
 * process's output while the caller waits for that process.
 */
package fr.zensato.scoregym.model.backup;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.function.Consumer;

/**
 * Lit la sortie d'un processus ligne à ligne et la passe au consommateur.
 */
public class StreamGobbler implements Runnable {

    private final InputStream inputStream;

    private final Consumer<String> consumer;

    public StreamGobbler(InputStream inputStream, Consumer<String> consumer) {
        this.inputStream = inputStream;
        this.consumer = consumer;
    }

    @Override
    public void run() {
        // Decoded with the platform's default charset; returns only once the stream reaches its
        // end.
        new BufferedReader(new InputStreamReader(inputStream)).lines().forEach(consumer);
    }
}
