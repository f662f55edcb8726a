// Stand-in for S-Update's application type: what SUpdate.start() runs once the files are up to date.
package fr.theshark34.supdate.application;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

public interface Application
{
    void onEnd(Path outputFolder, Set<Path> listedFiles) throws IOException;
}
