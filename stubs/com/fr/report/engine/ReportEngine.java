// Stand-in for the report engine: writes a plain text file describing the render.
package com.fr.report.engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class ReportEngine {
    public static File render(String templatePath, String username, Map<String, Object> parameters, File target) throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        String text = "template=" + templatePath + "\nuser=" + username + "\nparameters=" + parameters + "\n";
        Files.write(target.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return target;
    }
}
