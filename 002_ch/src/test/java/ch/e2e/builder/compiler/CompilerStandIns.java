package ch.e2e.builder.compiler;

import ch.e2e.builder.compiler.assetRepository.AssetRepositoryStandIn;
import ch.e2e.builder.compiler.serviceRepository.DevContainerStandIn;
import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryStandIn;

import com.elrorio.pas.compiler.core.tasks.external.CompilerServiceStandIn;

import java.io.File;
import java.io.IOException;

import org.junit.rules.TemporaryFolder;

/**
 * The loopback stand-ins of the compiler's remote servers, started once per JVM: the compiler
 * reads their addresses once, when its classes load, so every test class of one run must share
 * them. The compiler service builds the projects in {@link #projects}.
 */
final class CompilerStandIns {

    static TemporaryFolder projects;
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
        assetRepository = new AssetRepositoryStandIn(new File("example/compiler/assets"), 0);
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
}
