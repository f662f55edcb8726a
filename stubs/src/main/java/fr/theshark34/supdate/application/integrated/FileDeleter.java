// Stand-in for S-Update's FileDeleter: deletes every file under the output folder that the index does not list.
package fr.theshark34.supdate.application.integrated;

import fr.theshark34.supdate.application.Application;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileDeleter implements Application
{
    @Override
    public void onEnd(Path outputFolder, Set<Path> listedFiles) throws IOException {
        try (Stream<Path> files = Files.walk(outputFolder)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList()))
                if (!listedFiles.contains(file))
                    Files.delete(file);
        }
    }
}
