package cn.melvetro.spintowin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs the stand-in server in a temporary folder with the plug-in from the build's classes, and
 * hands it console lines as a person would type them.
 */
abstract class ServerTest {
    /**
     * Each test gets a new folder, so no files carry over between tests.
     */
    @TempDir
    File dir;
    StandInServer server;
    /**
     * One buffer serves across restarts, so start() + run() gives all the output in order.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /**
     * Starts the server and returns what it printed.
     */
    String start() throws Exception {
        // Only what is printed after this point is returned.
        int from = output.size();
        server = new StandInServer(dir, new PrintStream(output, true, "UTF-8"));
        // The plug-in comes from target/classes, so the main code must be compiled before the
        // tests run.
        server.start(Collections.singletonList(new File("target/classes")));
        return output.toString("UTF-8").substring(from);
    }

    /**
     * Stops the server, as the console line "stop" does.
     */
    void stop() {
        // The null check lets a test stop the server itself before @AfterEach stops it again.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @AfterEach
    void stopServer() {
        stop();
    }

    /**
     * Carries out the console lines and returns what they printed.
     */
    String run(String... lines) throws IOException {
        int from = output.size();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString("UTF-8").substring(from);
    }

    File file(String path) {
        return new File(dir, "plugins/SpinToWin/" + path);
    }

    void write(String path, String text) throws IOException {
        // Paths here are under plugins/, while file() and yaml() work under plugins/SpinToWin/.
        File file = new File(dir, "plugins/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    YamlConfiguration yaml(String path) {
        return YamlConfiguration.loadConfiguration(file(path));
    }

    /**
     * Sets a key of the plug-in's config.yml, after a first start has written it.
     */
    void setConfig(String path, Object value) throws IOException {
        // The server sees the change only after a restart or "s2w reload".
        YamlConfiguration config = yaml("config.yml");
        config.set(path, value);
        config.save(file("config.yml"));
    }
}
