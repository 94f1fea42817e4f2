package ch.e2e.builder.compiler;

import ch.e2e.builder.compiler.assetRepository.AssetRepositoryStandIn;
import ch.e2e.builder.compiler.serviceRepository.DevContainerStandIn;
import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryStandIn;

import com.elrorio.pas.compiler.cli.CompilerMain;
import com.elrorio.pas.compiler.core.tasks.external.CompilerServiceStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.rules.TemporaryFolder;

/**
 * The loopback stand-ins of the compiler's remote servers, started once per JVM: the compiler
 * reads their addresses once, when its classes load, so every test class of one run must share
 * them. The compiler service builds the projects in {@link #projects}; the asset repository serves
 * {@link #assets}, a copy of example/compiler/assets that tests may add libraries to. The tests run
 * the start through {@link #run}.
 */
final class CompilerStandIns {

    static TemporaryFolder projects;
    static File assets;
    static AssetRepositoryStandIn assetRepository;
    static CompilerServiceStandIn compilerService;
    static ServiceRepositoryStandIn serviceRepository;
    static DevContainerStandIn devContainers;

    private CompilerStandIns() {
    }

    static synchronized void start() throws IOException {
        if (projects != null) {
            return;
        }
        projects = new TemporaryFolder();
        projects.create();
        Runtime.getRuntime().addShutdownHook(new Thread(projects::delete));
        assets = projects.newFolder("assets");
        copy(new File("example/compiler/assets").toPath(), assets.toPath());
        assetRepository = new AssetRepositoryStandIn(assets, 0);
        compilerService = new CompilerServiceStandIn(projects.getRoot(), 0);
        devContainers = new DevContainerStandIn(0);
        serviceRepository = new ServiceRepositoryStandIn(0, devContainers.getPort());
        System.setProperty("ASSET_REPOSITORY_HOSTNAME", "localhost");
        System.setProperty("ASSET_REPOSITORY_PORT", String.valueOf(assetRepository.getPort()));
        System.setProperty("KEYCLOAK_URI", "http://localhost:" + assetRepository.getPort());
        System.setProperty("COMPILER_SERVICE_HOSTNAME", "localhost");
        System.setProperty("COMPILER_SERVICE_PORT", String.valueOf(compilerService.getPort()));
        System.setProperty("SERVICE_REPOSITORY_HOSTNAME", "localhost");
        System.setProperty("SERVICE_REPOSITORY_PORT", String.valueOf(serviceRepository.getPort()));
        System.setProperty("xuml_development_service_startup_timeout", "3");
    }

    /**
     * Runs the start and returns its exit code followed by what it printed.
     */
    static String run(File project, String... ids) throws Exception {
        String[] args = new String[ids.length + 1];
        args[0] = project.getPath();
        System.arraycopy(ids, 0, args, 1, ids.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setErr(new PrintStream(out, true, "UTF-8"));
        try {
            return CompilerMain.run(project, args) + "\n" + out.toString("UTF-8");
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
    }

    static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
