/*
 * Streams stylesheet and image files from the folder named by the ecran.passage.dossier.style
 * property, using its css/ and img/ subfolders. Each handler builds the file path from the path
 * variable and checks through checkInsideFolder that it resolves within the subfolder. It then
 * copies the bytes straight to the servlet response, flushes it, and returns an empty 200 entity.
 */
package fr.zensato.scoregym.controller;

import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.poi.util.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
public class StyleController extends AbstractController {

    @Autowired
    private Environment env;

    @RequestMapping(value = "/style/css/{fichier}", method = RequestMethod.GET)
    public ResponseEntity getStyleCSS(@PathVariable(name = "fichier") String fichier,
                                      HttpServletResponse response) throws Exception {

        response.setHeader("Content-Type", "text/css");
        // The property value is joined without a separator, so it must end with one; with
        // "/data/style/" the folder becomes "/data/style/css/".
        String dossier = env.getProperty("ecran.passage.dossier.style") + "css/";
        File file = new File(dossier + fichier);
        checkInsideFolder(dossier, file);
        InputStream is = new FileInputStream(file);
        IOUtils.copy(is, response.getOutputStream());
        IOUtils.closeQuietly(is);
        response.flushBuffer();
        return new ResponseEntity(HttpStatus.OK);
    }

    @RequestMapping(value = "/style/img/{fichier}", method = RequestMethod.GET)
    public ResponseEntity getStyleIMG(@PathVariable(name = "fichier") String fichier,
                                      HttpServletResponse response) throws Exception {

        String dossier = env.getProperty("ecran.passage.dossier.style") + "img/";
        File file = new File(dossier + fichier);
        checkInsideFolder(dossier, file);
        // Unlike the CSS handler, which always sends text/css, the type here is probed from the
        // file path after the folder check has passed.
        response.setHeader("Content-Type", Files.probeContentType(file.toPath()));
        InputStream is = new FileInputStream(file);
        IOUtils.copy(is, response.getOutputStream());
        IOUtils.closeQuietly(is);
        response.flushBuffer();
        return new ResponseEntity(HttpStatus.OK);
    }

    /**
     * Both paths are made canonical, which resolves ".." and links, before they are compared. A
     * name such as "../other.css" resolves outside the folder and fails startsWith, and a name
     * resolving to the folder itself is also refused. Both cases throw FileNotFoundException, so
     * no bytes are sent.
     */
    private void checkInsideFolder(String dossier, File file) throws Exception {
        File base = new File(dossier).getCanonicalFile();
        File target = file.getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath()) || target.equals(base)) {
            throw new FileNotFoundException(file.getPath());
        }
    }
}
