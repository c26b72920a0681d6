/*
 * Forwards GET requests for paths of one to three dot-free segments to index.html so the front end
 * can route them. Two- and three-segment paths whose first segment starts with ws or api are
 * excluded.
 */
package fr.zensato.scoregym.controller;

import io.swagger.v3.oas.annotations.Hidden;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@Hidden
@RequestMapping(value = { "/{path:[^\\.]*}", "/{path:^(?!ws|api).*}/{path:[^\\.]*}", "/{path:^(?!ws|api).*}/{path:[^\\.]*}/{path:[^\\.]*}" })
public class HomeController {

    /**
     * Routing par défaut sur le front
     */
    @GetMapping()
    public String home(HttpServletRequest request) {
        return "forward:/index.html";
    }

}
