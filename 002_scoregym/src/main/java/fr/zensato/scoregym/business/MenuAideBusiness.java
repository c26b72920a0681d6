/*
 * Serves help templates: a configured properties file maps each field name to a template path, and
 * the template is read whole as UTF-8 text into a TemplateAideDto.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.dto.local.TemplateAideDto;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class MenuAideBusiness extends AbstractBusiness {

    @Autowired
    private Environment env;

    /**
     * Returns null when the properties path is unset or empty or the field has no entry; the
     * properties file is reread on every call, and Properties.load reads it as ISO-8859-1 while
     * templates are decoded as UTF-8.
     */
    public TemplateAideDto getTemplate(String field) throws IOException {

        Properties props = new Properties();

        String propertiesPath = env.getProperty("templates.aide.properties");

        if (propertiesPath == null || propertiesPath.isEmpty()) {
            return null;
        }

        try (FileInputStream input = new FileInputStream(propertiesPath)) {
            props.load(input);
        }

        String filePath = props.getProperty(field);

        if (filePath == null || filePath.isEmpty()) {
        	return null;
        }

        String content = readFile(filePath,  StandardCharsets.UTF_8);

        return new TemplateAideDto(field, content);

    }

    /**
     * Loads the whole file into memory; a relative path resolves against the working directory.
     */
    private String readFile(String filePath, Charset encoding) throws IOException {

        Path path = Paths.get(filePath);
        byte[] encoded = Files.readAllBytes(path);
        return new String(encoded, encoding);
    }


}
